package app.components;

public abstract class FieldInjectorFactory {
    /**
     * Returns a new builder each time; build() works even without setModule.
     */
    public static FieldInjectorBuilder builder() {
        return new FieldInjectorBuilder();
    }
}

package app.components;

public abstract class FieldInjectorFactory {
    /**
     * Returns a new builder each time; build() works even without providersModule.
     */
    public static FieldInjectorBuilder builder() {
        return new FieldInjectorBuilder();
    }
}

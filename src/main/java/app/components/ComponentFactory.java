/*
 * Static entry point that returns a fresh ComponentBuilder on every call.
 */
package app.components;

public abstract class ComponentFactory {
    public static ComponentBuilder builder() {
        return new ComponentBuilder();
    }
}

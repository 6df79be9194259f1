/*
 * Returns the existing KeyManager.INSTANCE field; nothing is created here.
 */
package app.injection;

public abstract class Singletons {
    public static KeyManager getInstance() {
        return KeyManager.INSTANCE;
    }
}

/*
 * Injects KeyManager's property storage callback through a static setter, so no instance of this
 * abstract class is needed.
 */
package app.injection;

import app.contract.Callback;
import dagger.MembersInjector;

public abstract class KeyManager_MembersInjector implements MembersInjector<KeyManager> {

    /**
     * Assigns storage directly and replaces any callback set before.
     */
    public static void injectPropertyItem(KeyManager keyManager, Callback callback) {
        keyManager.propertyItem = callback;
    }
}

package app.injection;

import app.contract.Callback;
import dagger.MembersInjector;

public abstract class SettingsInjector implements MembersInjector<KeyManager> {

    /**
     * Assigns storage directly and replaces any callback set before.
     */
    public static void injectSettings(KeyManager keyManager, Callback callback) {
        keyManager.propertyItem = callback;
    }
}

package app.auth.storage;

import app.cache.property.PropertyDao;
import dagger.MembersInjector;

public abstract class FragmentInjector implements MembersInjector<PropertyRepositoryImpl> {
    /**
     * Assigns the DAO straight to the field and replaces any earlier value.
     */
    public static void injectSession(PropertyRepositoryImpl propertyRepositoryImpl, PropertyDao propertyDao) {
        propertyRepositoryImpl.propertyItemDao = propertyDao;
    }
}

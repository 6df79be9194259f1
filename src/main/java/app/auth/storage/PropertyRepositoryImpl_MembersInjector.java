/*
 * Sets the DAO field of a PropertyRepositoryImpl during member injection; the injector calls the
 * static method without any instance of this abstract class.
 */
package app.auth.storage;

import app.cache.property.PropertyDao;
import dagger.MembersInjector;

public abstract class PropertyRepositoryImpl_MembersInjector implements MembersInjector<PropertyRepositoryImpl> {
    /**
     * Assigns the DAO straight to the field and replaces any earlier value.
     */
    public static void injectPropertyItemDao(PropertyRepositoryImpl propertyRepositoryImpl, PropertyDao propertyDao) {
        propertyRepositoryImpl.propertyItemDao = propertyDao;
    }
}

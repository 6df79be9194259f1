package app.cache.property;

/**
 * Data Access Object for Properties DB.
 */
public interface PropertyDao {
}

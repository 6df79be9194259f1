package app.contract;

/**
 * Has no methods; InjectorComponent casts callbackProvider's value to this type.
 */
public interface Callback {}

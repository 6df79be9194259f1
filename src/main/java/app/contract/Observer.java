/*
 * Declares an empty interface with no methods, so implementing it adds nothing.
 */
package app.contract;

public interface Observer {}

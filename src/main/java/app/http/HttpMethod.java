package app.http;

/**
 * Defines common HTTP methods.
 */
public enum HttpMethod {
    /** HTTP POST request. */
    POST,
    /** HTTP GET request. */
    GET
}

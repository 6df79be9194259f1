/*
 * Maps small integer endpoint codes to request path strings; getPath only delegates to pathFor.
 */
package app.http;

public abstract class ApiPaths {
    public static final String getPath(int i) {
        return pathFor(i);
    }
    /**
     * Generates the path for a given endpoint.
     */
    public static String pathFor(int i) {

        // Codes 1 to 11 each map to exactly one path. For example, 3 gives /instance/nextStep and
        // 10 gives the JWKS path under /auth/keystore.
        if (i == 1) {
            return "/instance/start";
        }
        if (i == 2) {
            return "/account/token";
        }
        if (i == 3) {
            return "/instance/nextStep";
        }
        if (i == 4) {
            return "/instance/pre-process";
        }
        if (i == 5) {
            return "/instance/params";
        }
        if (i == 6) {
            return "/instance/process";
        }
        if (i == 7) {
            return "/instance/process-start";
        }
        if (i == 8) {
            return "/instance/end";
        }
        if (i == 9) {
            return "/instance/process-end";
        }
        if (i == 10) {
            return "/auth/keystore/.well-known/jwks.json";
        }
        if (i == 11) {
            return "/auth/sdk/keystore/.well-known/jwks.json";
        }

        // Any other code, such as 0, 12 or a negative number, reaches throw null, which throws a
        // NullPointerException.
        throw null;
    }
}

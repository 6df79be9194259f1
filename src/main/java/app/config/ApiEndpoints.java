/*
 * Maps an environment code to a base URL string; codes 1, 2 and 3 each give one URL, and baseUrl
 * simply delegates to resolveBaseUrl.
 */
package app.config;

public abstract class ApiEndpoints {
    public static final String baseUrl(int env) {
        return resolveBaseUrl(env);
    }

    public static String resolveBaseUrl(int env) {
        switch (env) {
            case 1:
                return "https://api.dev.idvendor.example";
            case 2:
                return "https://api.qa.idvendor.example";
            case 3:
                return "https://api.idvendor.example";
            default:
                // Any other code, including 0, throws NullPointerException, since throw null
                // raises it.
                throw null;
        }
    }
}

package app.http;

public abstract class StringBuilders {
    /**
     * Starts building a new StringBuilder.
     */
    public static StringBuilder startBuilder(java.lang.String str) {
        // A null str is appended as the text "null".
        return new StringBuilder().append(str);
    }
}

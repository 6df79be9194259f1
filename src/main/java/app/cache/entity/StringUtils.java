/*
 * Appends a string and then one character to the builder, returning the builder's entire text, not
 * just the appended part.
 */
package app.cache.entity;

public abstract class StringUtils {
    public static String appendChar(StringBuilder sb, String str, char c) {
        return sb.append(str).append(c).toString();
    }
}

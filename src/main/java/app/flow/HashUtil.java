/*
 * Combines a string's hash with two ints; int overflow wraps, and a null string throws. Example:
 * "a", 0, 31 gives (0 + 97) * 31 = 3007.
 */
package app.flow;

public abstract class HashUtil {
    public static int combineHash(String str, int i, int i2) {
        return (i + str.hashCode()) * i2;
    }
}

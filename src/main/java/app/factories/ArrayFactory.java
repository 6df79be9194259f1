/*
 * Translates step status codes into zero-based branch indexes; any status other than 1 or 2 throws
 * a NullPointerException through throw null.
 */
package app.factories;

public abstract class ArrayFactory {
    /**
     * Maps a step status to its branch: 1 (success) to 0 and 2 (failure) to 1.
     */
    public static int mapStatus(int status) {
        switch (status) {
            case 1:
                return 0;
            case 2:
                return 1;
            default:
                throw null;
        }
    }
}

/*
 * Turns cancel code 1 or 2 into its name string; other codes throw NullPointerException through
 * throw null.
 */
package app.config;

public abstract class CancelReasons {
     public static String cancelReasonName(int cancelReason) {
        switch (cancelReason) {
            case 1:
                return "USER_CANCEL";
            case 2:
                return "APP_CANCEL";
            default:
                throw null;
        }
    }
}

/*
 * Translates an index from 1 to 5 into the result code a step screen reports, for example code(2)
 * gives 3000 and code(5) gives -1. Any other index reaches throw null, which throws a
 * NullPointerException.
 */
package c0r3.factories;

public abstract class ResultCodes {
    /**
     * Result codes a step screen returns: 1 key-event cancel, 2 success, 3 user cancel, 4 error,
     * 5 result (RESULT_OK).
     */
    public static int code(int i) {
        switch (i) {
            case 1:
                return -1000;
            case 2:
                return 3000;
            case 3:
                return 3001;
            case 4:
                return 3002;
            case 5:
                return -1;
            default:
                throw null;
        }
    }
}

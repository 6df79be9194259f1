/*
 * Maps a color code from 1 to 5 to a fixed hex string.
 */
package app.colors;

public abstract class ColorUtils {

    public static final String getColor(int color) {
        return getColorHex(color);
    }

    public static String getColorHex(int color) {
        switch (color) {
            case 1:
                return "#000000";
            case 2:
                return "#FFFFFF";
            case 3:
                return "#E84E1A";
            case 4:
                return "#E3E3E3";
            case 5:
                return "#00000000";
        }
        // Any other code, such as 0 or 6, reaches this line and raises a NullPointerException.
        throw null;
    }
}

/*
 * Holds mutable look-and-feel settings for card capture: top-level fields plus nested Button,
 * LoadingScreen and CaptureScreen groups, each built with defaults from Colors hex strings or
 * bundled drawable ids. Each deprecated property except alertStyle is a computed alias with no
 * backing field, so reading or writing it reads or writes its replacement. The nested groups are
 * separate objects held in vars, so they can be edited in place or replaced whole.
 */
package com.belrelio.cardcapture.ui.customization

import android.graphics.Color
import android.graphics.Typeface

import com.belrelio.cardcapture.R

class AKCardCaptureCustomization {
    /**
     * WARNING level only flags uses at compile time; the value is still stored and readable like
     * any other field.
     */
    @Deprecated("This property will be removed soon.", level = DeprecationLevel.WARNING)
    var alertStyle: Int = R.style.AlertDialog

    var showBackgroundImage = false
    /**
     * Starts at -1 instead of a drawable id; the showBackgroundImage flag is a separate field and
     * setting this does not change it.
     */
    var backgroundImage = -1
    /**
     * Color.parseColor on a six-digit hex fills alpha with FF, so "#FFFFFF" becomes 0xFFFFFFFF,
     * which is -1 as an Int.
     */
    var backgroundColor: Int = Color.parseColor(Colors.WHITE.rawValue)
    /**
     * Null by default; both typefaces can also be reached through the deprecated custom* aliases
     * below.
     */
    var textFontTypeface: Typeface? = null
    var titleFontTypeface: Typeface? = null
    var textColor: Int = Color.parseColor(Colors.BLACK.rawValue)
    var showExitButton = false
    var cardRecapture: Int = R.drawable.ic_ak_card_capture_reload

    /**
     * Each group defaults to a fresh instance, so two customization objects share nested settings
     * only if the same instance is assigned to both.
     */
    var buttonCustomization: Button = Button()
    var loadingScreenCustomization: LoadingScreen = LoadingScreen()
    var captureScreenCustomization: CaptureScreen = CaptureScreen()

    var backgroundColorContainer: Int = Color.parseColor(Colors.GRAY_2.rawValue)

    /*
        Properties to be deprecated
     */

    @Deprecated(
        "This property will be removed soon, use textFontTypeface instead",
        ReplaceWith("textFontTypeface")
    )
    /**
     * No backing field: get and set forward to textFontTypeface, so setting this to null also
     * clears textFontTypeface.
     */
    var customFontTypeface: Typeface?
        get() = textFontTypeface
        set(value) {
            textFontTypeface = value
        }

    @Deprecated(
        "This property will be removed soon, use titleFontTypeface instead",
        ReplaceWith("titleFontTypeface")
    )
    var customHeaderFontTypeface: Typeface?
        get() = titleFontTypeface
        set(value) {
            titleFontTypeface = value
        }

    class Button {
        var fontTypeface: Typeface? = null
        var backgroundColor: Int = Color.parseColor(Colors.ORANGE.rawValue)

        var disableBackgroundColor: Int = Color.parseColor(Colors.GRAY_1.rawValue)

        var primaryTextColor: Int = Color.parseColor(Colors.WHITE.rawValue)
        var secondaryTextColor: Int = Color.parseColor(Colors.ORANGE.rawValue)

        var borderColor: Int = Color.parseColor(Colors.GRAY_1.rawValue)

        var textSize: Float = 16f
        var disableTextColor: Int = Color.parseColor(Colors.WHITE.rawValue)

        /*
            Properties to be deprecated
        */

        @Deprecated(
            "This property will be removed soon, use fontTypeface instead",
            ReplaceWith("fontTypeface")
        )
        var customFontTypeface: Typeface?
            get() = fontTypeface
            set(value) {
                fontTypeface = value
            }

        @Deprecated(
            "This property will be removed soon, use primaryTextColor instead",
            ReplaceWith("primaryTextColor")
        )
        /**
         * Forwards to this Button's primaryTextColor only; it is unrelated to the outer textColor.
         */
        var textColor: Int
            get() = primaryTextColor
            set(value) {
                primaryTextColor = value
            }

        @Deprecated(
            "This property will be removed soon, use secondaryTextColor instead",
            ReplaceWith("secondaryTextColor")
        )
        var textSecondaryColor: Int
            get() = secondaryTextColor
            set(value) {
                secondaryTextColor = value
            }
    }

    class LoadingScreen {
        var fontTypeface: Typeface? = null
        var showBackgroundImage = false
        /**
         * Same -1 default as the outer backgroundImage but a separate field, so changing one
         * leaves the other alone.
         */
        var backgroundImage = -1

        var showLogo = true
        /**
         * Defaults to a bundled drawable id, with showLogo starting true.
         */
        var logo = R.drawable.ak_card_capture_logo
        var textColor: Int = Color.parseColor(Colors.BLACK.rawValue)
        var backgroundColor: Int = Color.parseColor(Colors.WHITE.rawValue)
        var progressBarColor: Int = Color.parseColor(Colors.ORANGE.rawValue)

        /*
            Properties to be deprecated
        */

        @Deprecated(
            "This property will be removed soon, use fontTypeface instead",
            ReplaceWith("fontTypeface")
        )
        var customFontTypeface: Typeface?
            get() = fontTypeface
            set(value) {
                fontTypeface = value
            }
    }

    class CaptureScreen {
        var fontTypeface: Typeface? = null
        var closeImage: Int = R.drawable.ic_ak_card_capture_close
        /**
         * Both fields hold drawable resource ids, not loaded images, so assign R.drawable values.
         */
        var referenceFrame: Int = R.drawable.ak_card_capture_rectangle

        /*
            Properties to be deprecated
        */

        @Deprecated(
            "This property will be removed soon, use fontTypeface instead",
            ReplaceWith("fontTypeface")
        )
        var customFontTypeface: Typeface?
            get() = fontTypeface
            set(value) {
                fontTypeface = value
            }
    }
}

package com.belrelio.core.ui.customization

import android.graphics.Color
import android.graphics.Typeface
import app.colors.ColorUtils
import com.belrelio.core.R

/**
 * Belrelio Core Customization
 *
 * Most of the customization for the AKCore's components are here
 *
 */
class AKCoreCustomization {

    // GLOBAL

    var showBackgroundImage: Boolean = false
    var titleFontTypeface: Typeface? = null
    var textFontTypeface: Typeface? = null
    /**
     * -1 is not a valid resource id. It stays unused while showBackgroundImage is false.
     */
    var backgroundImage: Int = -1
    var showLogo: Boolean = true
    var logo: Int = R.drawable.ak_core_logo
    /**
     * Colors are parsed once, when this object is built. Changing the palette later does not
     * update existing instances, and a string that Color.parseColor cannot read throws
     * IllegalArgumentException here.
     */
    var backgroundColor: Int = Color.parseColor(ColorUtils.getColor(2))
    var textColor: Int = Color.parseColor(ColorUtils.getColor(1))
    var progressBarColor: Int = Color.parseColor(ColorUtils.getColor(3))
    var alertStyle: Int = R.style.AlertDialog

    // BUTTONS

    var buttonCustomization: Button = Button()

    // FILE VIEWER

    var fileViewerCustomization: FileViewer = FileViewer()

    /**
     * Each nested customization is a mutable object owned by this instance. It can be edited in
     * place or replaced whole.
     */
    var otpCustomization: OTP = OTP()

    /**
     * Belrelio Core Button Customization
     *
     * The button suite customization for Belrelio Core
     */
    class Button {

        // Button
        var fontTypeface: Typeface? = null

        var primaryBackgroundColor: Int = Color.parseColor(ColorUtils.getColor(3))
        var secondaryBackgroundColor: Int = Color.parseColor(ColorUtils.getColor(2))
        var disableBackgroundColor: Int = Color.parseColor(ColorUtils.getColor(4))
        var borderColor: Int = Color.parseColor(ColorUtils.getColor(4))

        // Text
        var primaryTextColor: Int = Color.parseColor(ColorUtils.getColor(2))
        var secondaryTextColor: Int = Color.parseColor(ColorUtils.getColor(1))
        var linkTextColorButton: Int = Color.parseColor(ColorUtils.getColor(3))
        var textSize: Float = 16f
        var disableTextColor: Int = Color.parseColor(ColorUtils.getColor(2))

        @Deprecated(
            message = "This property will be removed soon, use fontTypeface instead",
            ReplaceWith("fontTypeface")
        )
        // This alias has no storage of its own. Reading or writing it goes straight to
        // fontTypeface, so both names always hold the same value.
        var customFontTypeface: Typeface?
            get() = fontTypeface
            set(value) {
                fontTypeface = value
            }

        @Deprecated(
            message = "This property will be removed soon, use primaryBackgroundColor instead",
            ReplaceWith("primaryBackgroundColor")
        )
        // This alias is backed by primaryBackgroundColor, so setting either one changes both.
        var backgroundColor: Int
            get() = primaryBackgroundColor
            set(value) {
                primaryBackgroundColor = value
            }

        @Deprecated(
            message = "This property will be removed soon, use primaryTextColor instead",
            ReplaceWith("primaryTextColor")
        )
        // This alias is backed by primaryTextColor, not secondaryTextColor or disableTextColor.
        var textColor: Int
            get() = primaryTextColor
            set(value) {
                primaryTextColor = value
            }
    }

    /**
     * Belrelio Core File Viewer Customization
     *
     * Set the style of the file viewer that Belrelio Core Components use
     */
    class FileViewer {

        var checkBoxColorWhenChecked: Int = Color.parseColor(ColorUtils.getColor(3))
        var checkBoxColorWhenNotChecked: Int = Color.parseColor(ColorUtils.getColor(4))
        var image: Int = R.drawable.ak_image
    }

    /**
     * Belrelio Core OTP Customization
     *
     * Set the style of the one time password layout that the Belrelio Core Components use
     *
     * @property showFinishVerificationButton Show or hide the finish button
     * @property layoutBorder Drawable used as the border of the layout
     * @property layoutBorderTextField Drawable used as the border of the input field
     * @property backgroundColor Set the background color of the layout
     * @property textColor Set the color of the label on the layout
     */
    class OTP {

        var showFinishVerificationButton: Boolean = false
        var layoutBorder: Int = R.drawable.ak_code_otp_verifier_border
        var layoutBorderTextField: Int = R.drawable.ak_code_otp_verifier_border_text_field
        /**
         * This is separate from the global backgroundColor and textColor. It only shares their
         * default palette indices, so changing the global color leaves the OTP layout unchanged.
         */
        var backgroundColor: Int = Color.parseColor(ColorUtils.getColor(2))
        var textColor: Int = Color.parseColor(ColorUtils.getColor(1))
    }

    @Deprecated(
        message = "This property will be removed soon, use titleFontTypeface instead",
        ReplaceWith("titleFontTypeface")
    )
    /**
     * This alias maps to titleFontTypeface only. textFontTypeface is not affected.
     */
    var customFontTypeface: Typeface?
        get() = titleFontTypeface
        set(value) {
            titleFontTypeface = value
        }
}

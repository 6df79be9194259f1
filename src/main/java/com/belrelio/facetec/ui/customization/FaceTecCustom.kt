/*
 * Holds a mutable set of UI options: a font, a logo, a background image and three colors. Each
 * property is a pass-through getter and setter over a private backing field with a default. The
 * defaults use the same palette as AKFaceTecCustomization: a white background, black text, an
 * orange progress bar and the light logo shown. Nothing in this class reads or applies the values.
 */
package com.belrelio.facetec.ui.customization

import android.graphics.Color
import android.graphics.Typeface
import com.belrelio.facetec.R

open class FaceTecCustom {
    /**
     * Null means no typeface has been set. This field backs both fontTypeface and
     * customFontTypeface.
     */
    private var _fontTypeface: Typeface? = null
    private var _showBackgroundImage: Boolean = false
    /**
     * This starts at -1, and showBackgroundImage starts false. Nothing here checks the two
     * together, so setting one leaves the other unchanged.
     */
    private var _backgroundImage: Int = -1
    private var _showLogo: Boolean = true
    private var _logo: Int = R.drawable.ak_facetec_logo_light_img
    /**
     * Each default color is parsed once per instance, at construction; WHITE gives 0xFFFFFFFF.
     */
    private var _backgroundColor: Int = Color.parseColor(Colors.WHITE.rawValue)
    private var _textColor: Int = Color.parseColor(Colors.BLACK.rawValue)
    private var _progressBarColor: Int = Color.parseColor(Colors.ORANGE.rawValue)

    var backgroundColor: Int
        get() = _backgroundColor
        set(value) {
            _backgroundColor = value
        }

    var backgroundImage: Int
        get() = _backgroundImage
        set(value) {
            _backgroundImage = value
        }

    @Deprecated(
        message ="This property will be removed soon, use fontTypeface instead",
        replaceWith = ReplaceWith("fontTypeface"),
        level = DeprecationLevel.WARNING
    )
    /**
     * This reads and writes the same _fontTypeface as fontTypeface, so a value set through either
     * property is visible through both.
     */
    var customFontTypeface: Typeface?
        get() = _fontTypeface
        set(value) {
            _fontTypeface = value
        }

    var fontTypeface: Typeface?
        get() = _fontTypeface
        set(value) {
            _fontTypeface = value
        }

    var logo: Int
        get() = _logo
        set(value) {
            _logo = value
        }

    var progressBarColor: Int
        get() = _progressBarColor
        set(value) {
            _progressBarColor = value
        }

    var showBackgroundImage: Boolean
        get() = _showBackgroundImage
        set(value) {
            _showBackgroundImage = value
        }

    var showLogo: Boolean
        get() = _showLogo
        set(value) {
            _showLogo = value
        }

    var textColor: Int
        get() = _textColor
        set(value) {
            _textColor = value
        }
}

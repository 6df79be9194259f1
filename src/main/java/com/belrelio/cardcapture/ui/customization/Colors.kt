package com.belrelio.cardcapture.ui.customization

enum class Colors(val rawValue: String) {

    /** When getting the value this format should be used Color.parseColor(Colors.BLACK.rawValue) **/
    BLACK("#000000"),
    WHITE("#FFFFFF"),
    ORANGE("#E84E1A"), // Primary color
    GRAY_1("#E3E3E3"),
    GRAY_2("#F9F9F9"),
    /**
     * This is in #AARRGGBB form, so the leading 00 is a zero alpha.
     */
    TRANSPARENT("#00000000")
}

/*
 * Palette colors as #RRGGBB strings, parsed by callers with Color.parseColor.
 */
package com.belrelio.facetec.ui.customization

enum class Colors(val rawValue: String) {
    BLACK("#000000"),
    WHITE("#FFFFFF"),
    ORANGE("#E84E1A"),
    GRAY("#E3E3E3")
}

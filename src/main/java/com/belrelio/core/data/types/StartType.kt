/*
 * Two ways to start; Parameters defaults startType to DEFAULT.
 */
package com.belrelio.core.data.types

enum class StartType {
    DEFAULT, LINK
}

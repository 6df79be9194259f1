/*
 * Three possible outcomes: a result, a user cancellation, or no result.
 */
package com.belrelio.core.data.types

enum class AKResultType {
    RESULT, CANCELED_BY_USER, WITHOUT_RESULT
}

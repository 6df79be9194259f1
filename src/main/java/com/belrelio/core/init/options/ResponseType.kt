/*
 * Four response types; Start.inFlowID uses RESULT unless a caller passes another.
 */
package com.belrelio.core.init.options

enum class ResponseType {
    RESULT,
    INSTANCE_ID,
    INSTANCE_RESPONSE,
    FULL,
}

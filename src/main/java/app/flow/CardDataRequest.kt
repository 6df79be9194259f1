/*
 * Wraps one card capture request as a mutable payload.
 */
package app.flow

import app.model.card.AKCardCaptureRequest

data class CardDataRequest(
    var card: AKCardCaptureRequest
)

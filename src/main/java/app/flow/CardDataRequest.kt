package app.flow

import app.model.card.CardCaptureRequest2

/**
 * Wraps a single card capture, which may not be null.
 */
data class CardDataRequest(
    var card: CardCaptureRequest2
)

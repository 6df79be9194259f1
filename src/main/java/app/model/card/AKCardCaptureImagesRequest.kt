/*
 * Holds the three image strings of a card capture: front, back and face.
 */
package app.model.card

data class AKCardCaptureImagesRequest(
    val front: String,
    val back: String,
    val face: String
)

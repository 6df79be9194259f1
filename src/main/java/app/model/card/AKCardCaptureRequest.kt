/*
 * Holds the document fields of a card capture, with optional expiry, nested images and free-form
 * data.
 */
package app.model.card

data class AKCardCaptureRequest(
    val country: String,
    val docType: String,
    val docVersion: String,
    val docNum: String,
    val idNum: String,
    val birthDt: String,
    val expDt: String?,
    val image: AKCardCaptureImagesRequest,
    val data: Any
)

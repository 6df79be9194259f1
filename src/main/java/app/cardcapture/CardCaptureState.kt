/*
 * A single process-wide object holds capture state. processCapture reads the front and back
 * requests, and resetAfterInvalidCapture clears them.
 */
package app.cardcapture

import com.belrelio.cardcapture.data.types.ResponseType
import com.belrelio.cardcapture.module.cardCapture.entity.CardCaptureRequest

object CardCaptureState {
    var frontRequest: CardCaptureRequest.Default.General? = null
    var backRequest: CardCaptureRequest.Default.General? = null
    var responseType: ResponseType = ResponseType.FRONT
    var maxSizeKb: Int = 2048
}

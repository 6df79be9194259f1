/*
 * Callback that processCapture passes as onSuccess, so a processed card makes the activity finish
 * with the returned NextResponse.
 */
package app.cardcapture

import com.belrelio.cardcapture.data.serializable.NextResponse
import com.belrelio.cardcapture.module.cardCapture.CardCaptureActivity

class NextResponseHandler(private val activity: CardCaptureActivity) : (NextResponse) -> Unit {
    override operator fun invoke(nextResponse: NextResponse) {
        // Hands the successful processing response to finishWithResponse.
        activity.finishWithResponse(nextResponse)
    }
}

/*
 * Decodes the card-processing JSON response and picks the next action. A successful result sends
 * the next module's details to onSuccess, and any other result calls onRecapture.
 */
package app.cardcapture

import com.belrelio.cardcapture.data.serializable.NextResponse
import com.belrelio.cardcapture.module.cardCapture.entity.CardCaptureResponse
import com.google.gson.Gson

class ProcessResponseHandler(
    private val onSuccess: NextResponseHandler,
    private val onRecapture: CardCaptureRetryHandler
) : Function1<String, Unit> {
    override fun invoke(json: String) {
        val response = Gson().fromJson(
            json,
            CardCaptureResponse.Default.Process::class.java
        )

        // A missing processResult, a false success flag and a null success flag all lead to
        // recapture.
        if (response.processResult != null) {
            val nextModule = response.next
            if (response.processResult?.success == true) {
                // If next is missing, its fields are passed as nulls and onSuccess is still
                // called.
                val nextResponse = NextResponse(
                    nextModule?.id,
                    nextModule?.type,
                    nextModule?.name,
                    nextModule?.hasPreProcess
                )
                onSuccess(nextResponse)
            } else {
                onRecapture()
            }
        } else {
            onRecapture()
        }
    }
}

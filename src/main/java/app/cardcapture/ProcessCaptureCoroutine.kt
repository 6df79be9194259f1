/*
 * Sends the stored captures for processing. After a short pause it copies each side's image,
 * original and scaled data from CardCaptureState into one request. It then hands that request to
 * the view model along with the current step type.
 */
package app.cardcapture

import com.belrelio.cardcapture.module.cardCapture.CardCaptureActivity
import com.belrelio.cardcapture.module.cardCapture.entity.CardCaptureRequest
import com.belrelio.cardcapture.module.cardCapture.entity.CardCaptureRequest.Default.Process
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.milliseconds

suspend fun CardCaptureActivity.processCapture() {
    // Waits 100 ms before reading the shared state.
    delay(100.milliseconds)
    val body = CardCaptureRequest.Default.Process(
        images = Process.Images(
            front = CardCaptureState.frontRequest?.image,
            back = CardCaptureState.backRequest?.image,
        ),
        extras = Process.Extras(
            front = Process.Extras.Body(
                original = CardCaptureState.frontRequest?.original,
                scaled = CardCaptureState.frontRequest?.scaled,
            ),
            back = Process.Extras.Body(
                original = CardCaptureState.backRequest?.original,
                scaled = CardCaptureState.backRequest?.scaled,
            )
        ),
        version = "1.5.1",
    )
    // Success finishes with the response; a rejection lets the user capture again.
    viewModel.processCard(
        card = body,
        currentStepType = stepType,
        onSuccess = NextResponseHandler(this),
        onRecapture = CardCaptureRetryHandler(this),
    )
}

package app.cardcapture

import com.belrelio.cardcapture.module.cardCapture.CardCaptureActivity
import com.belrelio.cardcapture.module.cardCapture.entity.CardCaptureRequest
import com.belrelio.cardcapture.module.cardCapture.entity.CardCaptureRequest.Default.Process
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.milliseconds

suspend fun CardCaptureActivity.processCapture() {
    // Suspends 100 ms before the shared capture state is read.
    delay(100.milliseconds)
    // A missing front or back capture is sent as null fields; the request is still made.
    val body = CardCaptureRequest.Default.Process(
        images = Process.Images(
            frontImage = CardCaptureState.frontRequest?.image,
            backImage = CardCaptureState.backRequest?.image,
        ),
        extras = Process.Extras(
            frontInfo = Process.Extras.Body(
                originalSize = CardCaptureState.frontRequest?.original,
                scaledSize = CardCaptureState.frontRequest?.scaled,
            ),
            backInfo = Process.Extras.Body(
                originalSize = CardCaptureState.backRequest?.original,
                scaledSize = CardCaptureState.backRequest?.scaled,
            )
        ),
        version = "1.5.1",
    )
    // Success finishes with the response; an error relaunches verification.
    viewModel.processCard(
        data = body,
        stepType = stepType,
        onSuccess = NextResponseHandler(this),
        onError = CardCaptureRetryHandler(this),
    )
}

package app.cardcapture

import com.belrelio.cardcapture.module.cardCapture.CardCaptureActivity

class CardCaptureRetryHandler(private val activity: CardCaptureActivity) : () -> Unit {
    override operator fun invoke() {
        // A processing error relaunches verification instead of showing an alert.
        activity.launchVerification()
    }
}

package app.cardcapture

import com.belrelio.cardcapture.module.cardCapture.CardCaptureActivity

class CardCaptureRetryHandler(private val activity: CardCaptureActivity) : () -> Unit {
    override operator fun invoke() {
        // A rejected capture shows the invalid-capture alert and lets the user capture again.
        activity.resetAfterInvalidCapture()
    }
}

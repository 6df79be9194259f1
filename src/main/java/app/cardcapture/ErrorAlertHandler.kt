package app.cardcapture

import com.belrelio.cardcapture.module.cardCapture.CardCaptureActivity
import com.belrelio.core.core.common.AKEvents

class ErrorAlertHandler(private val activity: CardCaptureActivity) : (AKEvents) -> Unit {
    override operator fun invoke(event: AKEvents) {
        // Unlike the OTP handler, this does not call hideLoading first.
        activity.showAlert(event = event)
    }
}

package app.cardcapture

import androidx.core.view.isVisible
import com.belrelio.cardcapture.R
import com.belrelio.cardcapture.module.cardCapture.CardCaptureActivity
import com.belrelio.core.core.common.AKBaseActivity
import com.belrelio.core.core.common.AKEvents

fun CardCaptureActivity.showInvalidCaptureAlert() {
    // DynamicError is referenced, not constructed, so this title and rawValue remain on it for
    // later uses.
    val event = AKEvents.DynamicError
    event.title = getString(R.string.ak_card_invalid_capture_title)
    event.rawValue = getString(R.string.ak_card_invalid_capture_description)
    showAlert(
        event = event,
        cancelType = AKBaseActivity.CancelType.CUSTOM,
        positiveTextButton = getString(R.string.aK_card_recapture_button),
        action = SendImagesButtonStyler(this)
    )
    binding.principalContainer.isVisible = true
    binding.fragmentContainer.isVisible = false
}

fun CardCaptureActivity.resetAfterInvalidCapture() {
    // The alert and the view reset are posted to the UI thread; the stored requests are cleared
    // straight away on the calling thread.
    runOnUiThread {
        showInvalidCaptureAlert()
    }
    resetViewsOnUiThread()
    CardCaptureState.frontRequest = null
    CardCaptureState.backRequest = null
}

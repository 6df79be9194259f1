/*
 * Applies the received capture parameters to the activity. It settles the document type and the
 * size limit, adapts the layout when the document is a passport, then shows the main capture view
 * and hides the fragment container.
 */
package app.cardcapture

import androidx.core.view.isVisible
import com.belrelio.cardcapture.R
import com.belrelio.cardcapture.data.types.CaptureDocType
import com.belrelio.cardcapture.module.cardCapture.CardCaptureActivity
import com.belrelio.cardcapture.module.cardCapture.entity.CardCaptureResponse

class CaptureParamsHandler(private val activity: CardCaptureActivity) : (CardCaptureResponse.Default.Params) -> Unit {
    override operator fun invoke(params: CardCaptureResponse.Default.Params) {
        activity.captureDocType =
            params.captureDocType
                ?.let {
                    // The enum lookup is case-sensitive, so "passport" throws and falls back to
                    // CARD_ID, the same as a null or unknown name.
                    try {
                        CaptureDocType.valueOf(it)
                    } catch (_: Exception) {
                        null
                    }
                } ?: CaptureDocType.CARD_ID
        // A missing limit defaults to 2048 KB.
        activity.maxSizeKb = params.maxSizeKb ?: 2048

        when (activity.captureDocType) {
            CaptureDocType.PASSPORT -> {
                activity.isIdCard = false
                activity.binding.backContainer.isVisible = false
                activity.binding.titleTextView.text = activity.getString(R.string.ak_card_passport_title)
            }
            else -> {}
        }
        activity.binding.principalContainer.isVisible = true
        activity.binding.fragmentContainer.isVisible = false
    }
}

/*
 * Disables the send-images button and restyles it with the disabled background colour and primary
 * text colour from the customization. showInvalidCaptureAlert passes this as the alert's action.
 */
package app.cardcapture

import app.util.styleButton
import com.belrelio.cardcapture.init.AKCardCapture
import com.belrelio.cardcapture.module.cardCapture.CardCaptureActivity

class SendImagesButtonStyler(private val activity: CardCaptureActivity) : () -> Unit {
    override operator fun invoke() {
        activity.sendImagesButton.isEnabled = false
        activity.sendImagesButton.styleButton(
            AKCardCapture.custom.buttonCustomization.disableBackgroundColor
        ).setTextColor(AKCardCapture.custom.buttonCustomization.primaryTextColor)
    }
}

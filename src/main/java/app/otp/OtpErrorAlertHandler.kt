/*
 * Error callback for the OTP screen: it hides the loading indicator first, then shows an alert for
 * the given event.
 */
package app.otp

import com.belrelio.core.core.common.AKEvents
import com.belrelio.core.module.otp.OtpVerifierActivity

class OtpErrorAlertHandler(private val activity: OtpVerifierActivity) : (AKEvents) -> Unit {
    override operator fun invoke(event: AKEvents) {
        OtpVerifierActivity.hideLoading(activity)
        activity.showAlert(event = event)
    }
}

/*
 * Handles a rejected OTP code. It clears every code field, hides loading and shows a dynamic error
 * alert saying the code is not valid or expired, with CancelType.NONE.
 */
package app.otp

import android.widget.EditText
import com.belrelio.core.R
import com.belrelio.core.core.common.AKBaseActivity
import com.belrelio.core.core.common.AKEvents
import com.belrelio.core.module.otp.OtpVerifierActivity

class OtpResetOnError(private val activity: OtpVerifierActivity) : () -> Unit {
    override operator fun invoke() {
        // Each field is cast to EditText, and the cast throws if a field is some other view type.
        OtpVerifierActivity.getCodeFields(activity).forEach { (it as EditText).setText("") }
        OtpVerifierActivity.hideLoading(activity)
        activity.showAlert(
            event = AKEvents.DynamicError.apply {
                rawValue = activity.getString(R.string.ak_core_otp_not_valid_or_expired)
            },
            cancelType = AKBaseActivity.CancelType.NONE,
        )
    }
}

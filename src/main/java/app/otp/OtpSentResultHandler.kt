/*
 * Reports whether an OTP was sent. It empties the code fields, hides loading and shows a long
 * toast with a success or failure message based on the flag.
 */
package app.otp

import android.widget.EditText
import android.widget.Toast
import com.belrelio.core.R
import com.belrelio.core.module.otp.OtpVerifierActivity

class OtpSentResultHandler(private val activity: OtpVerifierActivity) : (Boolean) -> Unit {
    override operator fun invoke(otpIsSent: Boolean) {
        OtpVerifierActivity.getCodeFields(activity).forEach { field -> (field as EditText).setText("") }
        OtpVerifierActivity.hideLoading(activity)
        val messageRes =
            if (otpIsSent) R.string.ak_core_otp_sent_successfully
            else R.string.ak_core_otp_sent_not_successfully
        Toast.makeText(activity, activity.getString(messageRes), Toast.LENGTH_LONG).show()
    }
}

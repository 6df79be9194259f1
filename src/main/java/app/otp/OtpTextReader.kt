package app.otp

import com.belrelio.core.module.otp.OtpVerifierActivity

class OtpTextReader(private val activity: OtpVerifierActivity) : (Int) -> String {
    override operator fun invoke(index: Int): String {
        // An index outside codeFields throws IndexOutOfBoundsException.
        return activity.codeFields[index].text.toString()
    }
}

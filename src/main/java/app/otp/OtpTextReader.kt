/*
 * Returns the current text of the code field at the given index; an index outside the fields
 * throws.
 */
package app.otp

import android.widget.EditText
import com.belrelio.core.module.otp.OtpVerifierActivity

class OtpTextReader(private val activity: OtpVerifierActivity) : (Int) -> String {
    override operator fun invoke(index: Int): String {
        return (OtpVerifierActivity.getCodeFields(activity)[index] as EditText).text.toString()
    }
}

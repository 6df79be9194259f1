/*
 * A function object that finishes the given OTP verifier activity, passing on whichever
 * NextResponse it is invoked with.
 */
package app.otp

import com.belrelio.core.data.model.serializable.NextResponse
import com.belrelio.core.module.otp.OtpVerifierActivity

internal class NextResponseHandler(
	private val activity: OtpVerifierActivity
) : (NextResponse) -> Unit {
	
	override fun invoke(next: NextResponse) = OtpVerifierActivity.finishWithResult(
		activity = activity,
		nextResponse = next
	)
}

/*
 * Runs the UANATACA_OTP step screen, reached through Sdk's start and route, against the backend. A
 * code that differs from the one sent is refused: the fields are cleared and the not-valid alert
 * is shown. Resending makes the backend send a second code, and typing that code in finishes the
 * screen with the next step's response.
 */
package com.belrelio.core

import android.widget.EditText
import com.belrelio.core.Sdk.button
import com.belrelio.core.data.model.serializable.NextResponse
import com.belrelio.core.module.otp.OtpVerifierActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class OtpStepTest {

    @Test
    fun aWrongCodeIsRefusedAResentCodeMovesOn() {
        Sdk.backend("UANATACA_OTP").use { backend ->
            val main = Sdk.main()
            val otp = Robolectric.buildActivity(OtpVerifierActivity::class.java, Sdk.route(main, Sdk.startInstance())).setup().get()
            val fields = OtpVerifierActivity.getCodeFields(otp).map { it as EditText }
            val send = otp.button(otp.getString(R.string.ak_core_otp_sendCodeOTP))
            // The wrong code only has to differ from the last code sent, so if that code was
            // 000000 the test uses 111111 instead.
            val wrong = if (backend.sentOtps.last() == "000000") "111111" else "000000"

            // Each digit goes into its own field by index, so the code can be no longer than the
            // number of fields.
            wrong.forEachIndexed { i, digit -> fields[i].setText(digit.toString()) }
            send.performClick()
            assertEquals(otp.getString(R.string.ak_core_otp_not_valid_or_expired), Sdk.alertMessage())
            assertEquals("", fields.joinToString("") { it.text })
            ShadowDialog.getLatestDialog().dismiss()

            otp.button(otp.getString(R.string.ak_core_otp_resendCodeOTP)).performClick()
            Sdk.idleUntil { ShadowToast.getTextOfLatestToast() != null }
            assertEquals(otp.getString(R.string.ak_core_otp_sent_successfully), ShadowToast.getTextOfLatestToast())
            // One code was already sent when the step opened, since the test read it before any
            // click, so the resend brings the count to two.
            assertEquals(2, backend.sentOtps.size)

            backend.sentOtps.last().forEachIndexed { i, digit -> fields[i].setText(digit.toString()) }
            send.performClick()
            Sdk.idleUntil { otp.isFinishing }
            assertEquals(3000, shadowOf(otp).resultCode)
            // The DATA extra holds the serialized next response, and its type is RESULT here.
            assertEquals("RESULT", (shadowOf(otp).resultIntent.getSerializableExtra("DATA") as NextResponse).type)
        }
    }
}

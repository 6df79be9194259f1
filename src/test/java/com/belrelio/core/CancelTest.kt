/*
 * Checks that confirming the finish-verification alert in an OTP step ends the instance as a user
 * cancel. The OTP screen finishes with 3001, and that result is forwarded to MainActivity.
 * MainActivity then posts the instance end, the backend records USER_CANCEL, and the flow result
 * parses as CANCELED_BY_USER. The @After restores the default customization, so the enabled finish
 * button does not carry into other tests.
 */
package com.belrelio.core

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.belrelio.core.Sdk.button
import com.belrelio.core.data.types.AKResultType
import com.belrelio.core.init.AKCore
import com.belrelio.core.init.contracts.AKFlowResultContract
import com.belrelio.core.module.otp.OtpVerifierActivity
import com.belrelio.core.ui.customization.AKCoreCustomization
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class CancelTest {

    @After
    fun defaultCustomization() = AKCore.setCustomization(AKCoreCustomization())

    @Test
    fun theUsersCancelInAStepEndsTheInstanceAndReturnsCancelled() {
        Sdk.backend("UANATACA_OTP").use { backend ->
            AKCore.setCustomization(AKCoreCustomization().apply { otpCustomization.showFinishVerificationButton = true })
            val main = Sdk.main()
            val step = Sdk.startInstance()
            val screen = Sdk.route(main, step)!!
            val otp = Robolectric.buildActivity(OtpVerifierActivity::class.java, screen).setup().get()

            otp.button(otp.getString(R.string.ak_core_finish_verification)).performClick()
            assertEquals(otp.getString(R.string.ak_core_alert_confirm_finish_verification), Sdk.alertMessage())
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            Sdk.idleUntil { otp.isFinishing }
            // 3001 is the code a step finishes with on the user's cancel, unlike the 3000 of a
            // handed-on step.
            assertEquals(3001, shadowOf(otp).resultCode)

            // Forwards the OTP screen's result into MainActivity, as the system would.
            shadowOf(main).receiveResult(screen, shadowOf(otp).resultCode, shadowOf(otp).resultIntent)
            Sdk.idleUntil { main.isFinishing }
            // The last request the backend saw must be the instance end, answered with 200.
            assertEquals("POST /instance/end 200", backend.log.last())
            assertEquals("USER_CANCEL", JsonParser.parseString(Sdk.status(step.instance)).asJsonObject.get("status").asString)
            assertEquals(AKResultType.CANCELED_BY_USER, AKFlowResultContract().parseResult(shadowOf(main).resultCode, null).first)
        }
    }
}

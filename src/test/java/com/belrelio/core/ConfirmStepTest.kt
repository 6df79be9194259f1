/*
 * Checks that the confirm step shows the operation, sends the user's choice and hands on the next
 * step. The web view content must name the instance, and Confirmar finishes the screen with 3000
 * and a NextResponse for UANATACA_OTP. The backend's status must record the confirm as true. The
 * result is then forwarded to MainActivity, which must start the OTP screen.
 */
package com.belrelio.core

import android.view.View
import com.belrelio.core.Sdk.button
import com.belrelio.core.data.model.serializable.NextResponse
import com.belrelio.core.module.confirm.ConfirmActivity
import com.belrelio.core.module.otp.OtpVerifierActivity
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ConfirmStepTest {

    @Test
    fun theConfirmPageSendsTheChoiceAndHandsOnTheNextStep() {
        Sdk.backend("CONFIRM", "UANATACA_OTP").use {
            val main = Sdk.main()
            val step = Sdk.startInstance()
            val screen = Sdk.route(main, step)!!
            val confirm = Robolectric.buildActivity(ConfirmActivity::class.java, screen).setup().get()

            // The confirm button only shows once the step's page is ready, so the test waits
            // before reading it.
            Sdk.idleUntil { confirm.confirmButton.visibility == View.VISIBLE }
            // The page is loaded as data, and its text must carry this instance's id.
            assertTrue(shadowOf(confirm.binding.webView).lastLoadData.data.contains("Confirme la operación ${step.instance}"))
            assertEquals(View.VISIBLE, confirm.button("Cancelar").visibility)
            confirm.button("Confirmar").performClick()

            Sdk.idleUntil { confirm.isFinishing }
            // 3000 marks a step that hands on a next step, which arrives as a NextResponse under
            // "DATA".
            assertEquals(3000, shadowOf(confirm).resultCode)
            val next = shadowOf(confirm).resultIntent.getSerializableExtra("DATA") as NextResponse
            assertEquals("UANATACA_OTP", next.type)
            // The instance's first step holds the answer; confirm true is the Confirmar choice.
            val answered = JsonParser.parseString(Sdk.status(step.instance)).asJsonObject.getAsJsonArray("steps")[0].asJsonObject
            assertTrue(answered.get("confirm").asBoolean)

            // MainActivity routes the step the confirm screen returned
            shadowOf(main).receiveResult(screen, shadowOf(confirm).resultCode, shadowOf(confirm).resultIntent)
            // MainActivity starts the next screen asynchronously, so the test waits until a start
            // is recorded before reading it.
            Sdk.idleUntil { shadowOf(main).peekNextStartedActivityForResult() != null }
            assertEquals(OtpVerifierActivity::class.java.name, shadowOf(main).nextStartedActivityForResult.intent.component!!.className)
        }
    }
}

/*
 * Runs ExampleHostActivity against IdBackend, built with the host's client id and key and three
 * step types. The test builds the MainActivity the host launched and waits for its alert. It
 * prints the backend's requests and the alert, then presses OK. Finally it forwards MainActivity's
 * result to the host until the host's launcher sets result. There are no asserts: the two waits
 * act as the checks, and the output is printed with a "[start]" prefix.
 */
package com.belrelio.core

import android.content.DialogInterface
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.belrelio.core.module.main.MainActivity
import idbackend.IdBackend
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The identity SDK's start (README): the example host under Robolectric against the backend's
 * replacement. The flow stops at the SDK's own refusal of the host's signature, since no key for
 * it exists; the user's OK on that alert gives the host its cancelled result.
 */
@RunWith(RobolectricTestRunner::class)
class IdentitySdkStart {

    @Test
    fun start() {
        IdBackend(ExampleHostActivity.CLIENT_ID, ExampleHostActivity.CLIENT_KEY, "CONFIRM", "UANATACA_OTP", "FILE_VIEWER").use { backend ->
            say("backend replacement on https://${IdBackend.HOST}")
            val host = Robolectric.buildActivity(ExampleHostActivity::class.java).setup().get()
            // Robolectric only records the host's launch, so MainActivity is built from that
            // intent.
            val launched = shadowOf(host).nextStartedActivityForResult
            val main = Robolectric.buildActivity(MainActivity::class.java, launched.intent).setup().get()

            Sdk.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
            val alert = ShadowDialog.getLatestDialog() as AlertDialog
            backend.log.forEach { say("backend: $it") }
            say("alert: ${alert.findViewById<TextView>(android.R.id.message)?.text}")
            say("the user presses ${alert.getButton(DialogInterface.BUTTON_POSITIVE).text}")
            alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            Sdk.idleUntil { main.isFinishing }

            shadowOf(host).receiveResult(launched.intent, shadowOf(main).resultCode, shadowOf(main).resultIntent)
            // Set by the host's launcher callback once the forwarded result reaches it.
            Sdk.idleUntil { host.result != null }
        }
    }

    private fun say(what: String) = println("[start] $what")
}

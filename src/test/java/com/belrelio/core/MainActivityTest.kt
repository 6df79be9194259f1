/*
 * Drives MainActivity through Robolectric, launched the way AKCore.init launches it from a plain
 * host activity. The first test takes the network away before init and expects MainActivity's
 * no-internet alert. The second runs each of the four Start options against the backend. Each one
 * must end with the invalid-signature alert, with the JWKS fetch as its last request. Once OK is
 * pressed, the contract matching that start must read the finished activity's result as a user
 * cancel.
 */
package com.belrelio.core

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.net.ConnectivityManager
import android.os.Looper
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContract
import androidx.appcompat.app.AlertDialog
import com.belrelio.core.data.model.InitFlow
import com.belrelio.core.data.types.AKResultType
import com.belrelio.core.data.types.CoreStage
import com.belrelio.core.init.AKCore
import com.belrelio.core.init.contracts.AKExternalAppResultContract
import com.belrelio.core.init.contracts.AKFlowResultContract
import com.belrelio.core.init.contracts.AKTokenResultContract
import com.belrelio.core.init.options.Start
import com.belrelio.core.module.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun withoutNetworkMainActivityShowsItsAlert() {
        val app = RuntimeEnvironment.getApplication()
        // A null active network makes the connectivity shadow report the device as offline, and
        // that is what MainActivity's alert depends on here.
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        AKCore.start(app, "signature")
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()

        AKCore.init(host, Start.inFlowID("flow", stage = CoreStage.DEV))
        val started = shadowOf(host).nextStartedActivityForResult
        // init requests MainActivity for a result rather than simply starting it, so the test
        // checks both the request code and the target class.
        assertEquals(10003, started.requestCode)
        assertEquals(MainActivity::class.java.name, started.intent.component?.className)

        Robolectric.buildActivity(MainActivity::class.java, started.intent).setup()
        // Idling the main looper lets the alert that was posted during setup show before the test
        // reads it.
        shadowOf(Looper.getMainLooper()).idle()

        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals(
            app.getString(R.string.ak_core_network_event_no_internet_connection),
            dialog.findViewById<TextView>(android.R.id.message).text.toString()
        )
    }

    @Test
    fun everyStartEndsAtTheSignatureRefusalAndACancelledResult() {
        Sdk.backend("CONFIRM").use { backend ->
            val refused = RuntimeEnvironment.getApplication().getString(R.string.ak_core_network_event_invalid_signature_sdk)
            // Each Start option is paired with the contract a host would use for it, so the
            // finished activity's result code and intent are parsed the way that host would see
            // them.
            val starts = listOf<Pair<InitFlow, ActivityResultContract<Unit, out Pair<AKResultType, Any?>>>>(
                Pair(Start.inFlowID(Sdk.FLOW, stage = CoreStage.DEV), AKFlowResultContract()),
                Pair(Start.inNextStep("next-step-token", CoreStage.DEV), AKTokenResultContract()),
                Pair(Start.inExternalApp("next-step-token", backend.issueToken(), CoreStage.DEV), AKExternalAppResultContract()),
                Pair(Start.inExternalLink("link-token"), AKTokenResultContract()),
            )
            for ((flow, contract) in starts) {
                // The log is cleared on every round, so last() below refers only to this start.
                backend.log.clear()
                // Sdk.init calls AKCore.start and basicAuth again on every round, with the same
                // host signature and credentials.
                val host = Sdk.init(flow)
                val started = shadowOf(host).nextStartedActivityForResult
                val main = Robolectric.buildActivity(MainActivity::class.java, started.intent).setup().get()

                assertEquals(refused, Sdk.alertMessage())
                // Nothing is logged after the key-set fetch, so the refusal stops the start before
                // any instance request is made.
                assertEquals("GET /auth/sdk/keystore/.well-known/jwks.json 200", backend.log.last())
                (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
                // The activity may finish only after queued work has run, so the looper is idled
                // until it is finishing instead of asserting at once.
                Sdk.idleUntil { main.isFinishing }
                // Only the result type, the first element of the parsed pair, is compared.
                assertEquals(AKResultType.CANCELED_BY_USER, contract.parseResult(shadowOf(main).resultCode, shadowOf(main).resultIntent).first)
            }
        }
    }
}

/*
 * Test helpers that play the host app around the SDK. Tests open a backend first, then call init
 * or main, then startInstance and route. init sets the credentials and calls AKCore.init. main
 * builds the MainActivity that init requests. startInstance goes past the signature check to fetch
 * a first step. route hands that step to MainActivity's view model and reports which screen it
 * launches. alertMessage, button and idleUntil let tests read the UI while the SDK's IO and
 * Default threads run beside the main looper.
 */
package com.belrelio.core

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.auth.flow.InstanceStatusRequester
import app.auth.flow2.MainViewModel
import app.auth.flow.InstanceByTokenTask
import app.auth.flow.PollInstanceLocationTask
import app.auth.flow.InstanceStartTask
import app.auth.flow.InstanceUseCase
import app.factories.DeviceInfoUtils
import app.flow.FlowRequest
import app.flow.FlowResponse
import app.injection.KeyManager
import app.instance.KeyFetcher
import app.keys.RequestSecurity
import com.belrelio.core.data.model.InitFlow
import com.belrelio.core.data.model.User
import com.belrelio.core.data.types.CoreStage
import com.belrelio.core.domain.model.AKRequest
import com.belrelio.core.domain.model.AKResponse
import com.belrelio.core.init.AKCore
import com.belrelio.core.init.options.Options
import com.belrelio.core.init.options.Start
import com.belrelio.core.module.main.MainActivity
import com.google.gson.Gson
import idbackend.IdBackend
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import ui.AppUtils

/** The host's part around the SDK in the tests, against the backend's replacement. */
object Sdk {
    /**
     * These must match the credentials the backend is built with in backend(), or the token
     * request is refused with 401, as TokenRefreshTest shows with a wrong key.
     */
    const val CLIENT_ID = "client-7"
    const val CLIENT_KEY = "key-7"
    const val FLOW = "flow-onboarding"

    /**
     * Each name is a step type for the backend's flow; FaceTecSteps.open checks the first step's
     * type against the name it was given.
     */
    fun backend(vararg flow: String) = IdBackend(CLIENT_ID, CLIENT_KEY, *flow)

    /**
     * AKCore.start, basicAuth and init (the only setter of the backend host), as a host calls them;
     * returns the host activity, whose request for MainActivity is left to the test.
     */
    fun init(flow: InitFlow = Start.inFlowID(FLOW, stage = CoreStage.DEV)): Activity {
        val app = RuntimeEnvironment.getApplication()
        // Clearing the account keeps key requests on the plain paths, because TokenRefreshTest
        // shows that a set account moves them under /s/{account}.
        Options.account = ""
        AKCore.start(app, "signature-of-the-host")
        AKCore.basicAuth(CLIENT_ID, CLIENT_KEY)
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        AKCore.init(host, flow)
        return host
    }

    /**
     * Behind the signature check: the client key fetched and stored by the SDK's own fetch, then the
     * instance started the way InstanceUseCase goes on once the signature has passed.
     */
    fun startInstance(files: Map<String, String> = mapOf()): FlowResponse = runBlocking {
        // The key is saved under this name first and then fetched. A null result means the fetch,
        // including any token refresh, succeeded, since failures come back as an AKEvents value.
        KeyManager.saveKey("PUBLIC_KEY_CLIENT")
        assertNull(KeyFetcher().fetchClientKey())
        val request = FlowRequest(FLOW, User("CL", "CARD_ID", "12345678-9"), DeviceInfoUtils.createClientInfo(), mapOf("channel" to "app"), files)
        val useCase = InstanceUseCase()
        // Only the first value of the pair returned by encryptRequest is sent, and the !! fails
        // the test if that value is null.
        val encrypted = RequestSecurity.encryptRequest(AppUtils.toJson(AppUtils.toInstanceStartRequest(request)))
        // Each task is invoked directly, in the order the use case runs them: the start gives a
        // location, polling that location gives a token, and the token fetches the step body.
        val location = InstanceStartTask(useCase, AKRequest.InstanceStart.InstanceStartEncrypt(encrypted.first!!))()
        val token = PollInstanceLocationTask(useCase, location)()
        val body = InstanceByTokenTask(useCase, token)()
        // The body's first value is parsed as JSON into a step body and mapped to a FlowResponse;
        // the !! fails the test if the mapping gives null.
        AppUtils.toStepResult(Gson().fromJson(body.first, AKResponse.InstanceStep.Body::class.java))!!
    }

    /**
     * The SDK's MainActivity as init asks for it, on a device without network, so that it starts no
     * flow of its own (that flow ends at the signature check) and the test hands it what lies behind.
     */
    fun main(flow: InitFlow = Start.inFlowID(FLOW, stage = CoreStage.DEV)): MainActivity {
        val host = init(flow)
        val app = RuntimeEnvironment.getApplication()
        // The network is cut after init but before MainActivity is built, so on setup the activity
        // finds no network and stops at its alert.
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(host).nextStartedActivityForResult.intent).setup().get()
        // its no-network alert is put aside unanswered
        alertMessage()
        ShadowDialog.getLatestDialog().dismiss()
        return main
    }

    /** The step handed to MainActivity's view model as SubmitRequestLambda does; the screen it launches, if any. */
    fun route(main: MainActivity, step: FlowResponse): Intent? {
        // A ViewModelProvider with the activity as owner returns the same MainViewModel instance
        // the activity holds, so the step lands in the activity's own state.
        val viewModel = ViewModelProvider(main)[MainViewModel::class.java]
        viewModel.instanceId = step.instance
        viewModel.handleStep(step)
        shadowOf(Looper.getMainLooper()).idle()
        // Idling first makes sure any launch posted by handleStep has already happened.
        // nextStartedActivityForResult also consumes that launch, and null means no screen was
        // started.
        return shadowOf(main).nextStartedActivityForResult?.intent
    }

    /** The instance as GET /instance/{id}/status gives it to the SDK. */
    fun status(instance: String): String = runBlocking {
        // runBlocking waits for the suspend fetch, and the !! fails the test if no body comes
        // back.
        InstanceStatusRequester().fetchInstanceStatus("/instance/$instance/status").first!!
    }

    /** The message of the alert on screen, once one with a message is shown. */
    fun alertMessage(): String {
        // Only a dialog that is showing counts, so an earlier dialog that was dismissed is not
        // read again.
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        // The text is read from the standard android.R.id.message view; a dialog without that view
        // throws here.
        return ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString()
    }

    /** The button with this text in the activity's views. */
    fun Activity.button(text: String): Button = find(window.decorView) { it is Button && it.text == text } as Button

    private fun find(view: View, match: (View) -> Boolean): View? {
        // A depth-first search: the view itself is tested, then each child in order, and the first
        // match is returned. Because button casts the result, a missing button fails there with a
        // cast error.
        if (match(view)) return view
        if (view is ViewGroup) (0 until view.childCount).forEach { find(view.getChildAt(it), match)?.let { found -> return found } }
        return null
    }

    /** Runs the main looper (its clock too) while the SDK's IO and Default threads work, until done. */
    fun idleUntil(done: () -> Boolean) {
        // The wait is measured in wall time and ends in a failed "timed out" assertion after 30
        // seconds.
        val end = System.currentTimeMillis() + 30_000
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            // Each pass moves the main looper's clock forward 100 ms, running posted and delayed
            // work, then sleeps 20 ms so background threads can progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }
}

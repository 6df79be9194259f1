package com.belrelio.core

import android.app.Activity
import android.os.Looper
import app.auth.flow.FetchKeyTask
import app.auth.flow.FetchPairTask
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
import com.google.gson.Gson
import idbackend.IdBackend
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ui.AppUtils

/** The host's part around the SDK in the tests, against the backend's replacement. */
object Sdk {
    const val CLIENT_ID = "client-7"
    const val CLIENT_KEY = "key-7"
    const val FLOW = "flow-onboarding"

    fun backend(vararg flow: String) = IdBackend(CLIENT_ID, CLIENT_KEY, *flow)

    /**
     * AKCore.start, basicAuth and init (the only setter of the backend host), as a host calls them;
     * returns the host activity, whose request for MainActivity is left to the test.
     */
    fun init(flow: InitFlow = Start.inFlowID(FLOW, stage = CoreStage.DEV)): Activity {
        val app = RuntimeEnvironment.getApplication()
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
        KeyManager.saveKey("PUBLIC_KEY_CLIENT")
        assertNull(KeyFetcher().fetchClientKey())
        val request = FlowRequest(FLOW, User("CL", "CARD_ID", "12345678-9"), DeviceInfoUtils.createClientInfo(), mapOf("channel" to "app"), files)
        val useCase = InstanceUseCase()
        val encrypted = RequestSecurity.encryptRequest(AppUtils.toJson2(AppUtils.toInstanceStartRequest(request)))
        val location = InstanceStartTask(useCase, AKRequest.InstanceStart.InstanceStartEncrypt(encrypted.first!!))()
        val token = FetchPairTask(useCase, location)()
        val body = FetchKeyTask(useCase, token)()
        AppUtils.toStepResult(Gson().fromJson(body.first, AKResponse.InstanceStep.Body::class.java))!!
    }

    /** Runs the main looper (its clock too) while the SDK's IO and Default threads work, until done. */
    fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }
}

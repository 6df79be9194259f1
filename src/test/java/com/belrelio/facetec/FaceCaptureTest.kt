/*
 * Tests the FACE_CAPTURE step screen against a backend that serves that step, with FaceTec's
 * session run by FaceTecSteps. The licence check is refused in every test here, so each test first
 * meets the not-initialised alert. The session tests then do by hand what the step does after a
 * passed check: pre-process to get a session token and build the LivenessCheckProcessor. One frame
 * gives a processed session and the next step. No frames gives a cancelled step with no process
 * request. An unreadable pre-process answer gives a server-error alert.
 */
package com.belrelio.facetec

import androidx.lifecycle.lifecycleScope
import com.belrelio.core.Sdk
import com.belrelio.core.core.common.AKEvents
import com.belrelio.core.data.types.AKExternalStepType
import com.belrelio.core.data.types.AKStepType
import com.belrelio.core.domain.external.AKExternal
import com.belrelio.facetec.FaceTecSteps.alert
import com.belrelio.facetec.FaceTecSteps.frame
import com.belrelio.facetec.FaceTecSteps.runSession
import com.belrelio.facetec.core.LivenessCheckProcessor
import com.belrelio.facetec.data.serializable.NextResponse
import com.belrelio.facetec.module.faceCapture.FaceCaptureActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FaceCaptureTest {
    /**
     * JUnit builds a new test instance for each test, so every test gets its own backend, and
     * close() shuts it afterwards.
     */
    private val backend = Sdk.backend("FACE_CAPTURE")

    @After
    fun close() = backend.close()

    /** The step's params, then FaceTec's licence check: refused, the step's own alert, and a user cancel on OK. */
    @Test
    fun licenceRefusalShowsNotInitialisedAlertAndCancels() {
        val step = FaceTecSteps.open(AKStepType.FACE_CAPTURE) as FaceCaptureActivity
        FaceTecSteps.clickOk(alert(step.getString(R.string.ak_face_not_capture_init_alert)))
        Sdk.idleUntil { step.isFinishing }
        // The params request is logged even though the step ends cancelled.
        assertTrue(backend.log.any { it.startsWith("POST /instance/params 200") })
        assertEquals(step.AK_USER_CANCEL, shadowOf(step).resultCode)
    }

    /** Behind the licence check, as the step goes on after init's ok: pre-process, session, process. */
    private fun sessionBehindLicence(vararg frames: android.graphics.Bitmap): FaceCaptureActivity {
        val step = FaceTecSteps.open(AKStepType.FACE_CAPTURE) as FaceCaptureActivity
        // The test waits for the alert but leaves it open, and drives the step past it by hand.
        alert(step.getString(R.string.ak_face_not_capture_init_alert))
        step.lifecycleScope.launch(Dispatchers.Main) {
            // The token callback installs the processor that the session result will go to, and
            // any error is shown through the step's own alert.
            AKExternal.share.instancePreProcess(AKExternalStepType.FACE_CAPTURE, { token ->
                step.latestProcessor = LivenessCheckProcessor(token, step)
            }, { step.showAlert(it) })
        }
        // With a frame the session has a face to process; with none it ends cancelled, as
        // cancelledSessionCancelsStep expects.
        runSession(step, *frames)
        Sdk.idleUntil { step.isFinishing }
        return step
    }

    @Test
    fun livenessSessionProcessedByBackendReturnsNextStep() {
        val step = sessionBehindLicence(frame)
        assertEquals(step.AK_SUCCESS, shadowOf(step).resultCode)
        assertEquals("RESULT", (shadowOf(step).resultIntent.getSerializableExtra(step.DATA) as NextResponse).type)
        assertTrue(backend.log.any { it.startsWith("POST /instance/process 202") })
    }

    @Test
    fun unreadablePreProcessAnswerShowsServerError() {
        // A reply that is not JSON makes pre-processing fail, so the success callback must never
        // run.
        backend.preProcessReply = "<html>Bad gateway</html>"
        val step = FaceTecSteps.open(AKStepType.FACE_CAPTURE) as FaceCaptureActivity
        alert(step.getString(R.string.ak_face_not_capture_init_alert))
        step.lifecycleScope.launch(Dispatchers.Main) {
            AKExternal.share.instancePreProcess(AKExternalStepType.FACE_CAPTURE, { fail("no session token in it") }, { step.showAlert(it) })
        }
        // The failure reaches the step's alert as the generic server-error text.
        alert(AKEvents.ServerError.rawValue)
    }

    @Test
    fun cancelledSessionCancelsStep() {
        val step = sessionBehindLicence()
        assertEquals(step.AK_USER_CANCEL, shadowOf(step).resultCode)
        // With no frames there is nothing to process, so no process request is sent at all.
        assertTrue(backend.log.none { it.startsWith("POST /instance/process") })
    }
}

/*
 * Tests the FACETEC_CARD_ID step screen, with its licence check refused as in FaceCaptureTest. The
 * scan tests put a PhotoIDScanProcessor into the step's private latestProcessor by reflection,
 * then run FaceTec's session with the given frames. Two frames pass pre-process and process and
 * return the next step. One frame is processed but rejected with the invalid-capture alert. An
 * unreadable pre-process answer ends the scan cancelled.
 */
package com.belrelio.facetec

import androidx.lifecycle.lifecycleScope
import com.belrelio.core.Sdk
import com.belrelio.core.data.types.AKStepType
import com.belrelio.facetec.FaceTecSteps.alert
import com.belrelio.facetec.FaceTecSteps.frame
import com.belrelio.facetec.FaceTecSteps.runSession
import com.belrelio.facetec.core.PhotoIDScanProcessor
import com.belrelio.facetec.core.Processor
import com.belrelio.facetec.data.serializable.NextResponse
import com.belrelio.facetec.module.faceTecCardID.FaceTecCardIDActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FaceTecCardIDTest {
    private val backend = Sdk.backend("FACETEC_CARD_ID")

    @After
    fun close() = backend.close()

    @Test
    fun licenceRefusalShowsNotInitialisedAlertAndCancels() {
        val step = FaceTecSteps.open(AKStepType.FACETEC_CARD_ID) as FaceTecCardIDActivity
        FaceTecSteps.clickOk(alert(step.getString(R.string.ak_face_not_capture_init_alert)))
        Sdk.idleUntil { step.isFinishing }
        assertEquals(step.AK_USER_CANCEL, shadowOf(step).resultCode)
    }

    /** Behind the licence check, as the step goes on after init's ok with the params' session token. */
    private fun scanBehindLicence(vararg frames: android.graphics.Bitmap): FaceTecCardIDActivity {
        val step = FaceTecSteps.open(AKStepType.FACETEC_CARD_ID) as FaceTecCardIDActivity
        alert(step.getString(R.string.ak_face_not_capture_init_alert))
        step.lifecycleScope.launch(Dispatchers.Main) {
            // The processor is given the literal session token written here.
            val processor: Processor = PhotoIDScanProcessor(step, sessionToken = "token")
            // The field is private, so it is set through reflection; renaming the field would make
            // this throw NoSuchFieldException.
            FaceTecCardIDActivity::class.java.getDeclaredField("latestProcessor").apply { isAccessible = true }.set(step, processor)
        }
        runSession(step, *frames)
        // Unlike FaceCaptureTest's helper, this returns without waiting for the step to finish, so
        // a test can still read an alert the step shows.
        return step
    }

    @Test
    fun idScanThroughPreProcessAndProcessReturnsNextStep() {
        val step = scanBehindLicence(frame, frame)
        Sdk.idleUntil { step.isFinishing }
        assertEquals(step.AK_SUCCESS, shadowOf(step).resultCode)
        assertEquals("RESULT", (shadowOf(step).resultIntent.getSerializableExtra(step.DATA) as NextResponse).type)
    }

    @Test
    fun unreadablePreProcessAnswerCancelsTheScan() {
        backend.preProcessReply = "<html>Bad gateway</html>"
        val step = scanBehindLicence(frame, frame)
        Sdk.idleUntil { step.isFinishing }
        assertEquals(step.AK_USER_CANCEL, shadowOf(step).resultCode)
    }

    @Test
    fun idScanRejectedByBackendShowsInvalidCaptureAlert() {
        val step = scanBehindLicence(frame)
        alert(step.getString(R.string.ak_face_invalid_capture))
        // The filter keeps the pre-process and process lines and drops the params request, which
        // also starts with POST /instance/p.
        assertEquals(listOf("POST /instance/pre-process 200", "POST /instance/process 202"),
            backend.log.filter { it.startsWith("POST /instance/p") && !it.contains("params") })
    }
}

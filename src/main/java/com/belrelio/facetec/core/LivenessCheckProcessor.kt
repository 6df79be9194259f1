/*
 * Runs a liveness face scan session and turns its outcome into two flags. Building the processor
 * launches the session at once. When the scan ends, the result goes to the owning activity, whose
 * callbacks decide whether the scan continues or is cancelled. The successful and cancelled flags
 * are only ever set to true and never reset, so one instance serves one session.
 */
package com.belrelio.facetec.core

import android.util.Log
import com.belrelio.facetec.R
import com.belrelio.facetec.module.faceCapture.FaceCaptureActivity
import com.facetec.sdk.FaceTecCustomization
import com.facetec.sdk.FaceTecFaceScanProcessor
import com.facetec.sdk.FaceTecFaceScanResultCallback
import com.facetec.sdk.FaceTecSessionActivity
import com.facetec.sdk.FaceTecSessionResult
import com.facetec.sdk.FaceTecSessionStatus

class LivenessCheckProcessor(sessionToken: String, context: FaceCaptureActivity) : Processor(), FaceTecFaceScanProcessor {

    private var successful = false
    private var cancelled = false
    private val activityLazy = lazy { context }

    init {
        // The session starts inside init, with this instance as its processor, so no separate
        // start call exists.
        FaceTecSessionActivity.createAndLaunchSession(context, this, sessionToken)
    }

    override fun processSessionWhileFaceTecSDKWaits(
        sessionResult: FaceTecSessionResult?,
        faceScanResultCallback: FaceTecFaceScanResultCallback?
    ) {
        // The activity is told before the status check, so it also sees failed sessions; a null
        // result throws here.
        activityLazy.value.onSessionFinished(sessionResult!!)

        if (sessionResult.status != FaceTecSessionStatus.SESSION_COMPLETED_SUCCESSFULLY) {
            markCancelled()
            faceScanResultCallback!!.cancel()
            return
        }

        activityLazy.value.processSessionResult(sessionResult, { result ->
            Log.d("LivenessCheckProcessor", "string: ${result.second}, success: ${result.first}")

            // An empty string counts as failure even when the flag is true.
            if (result.second.isEmpty()) {
                markCancelled()
                faceScanResultCallback!!.cancel()
                return@processSessionResult
            }

            if (result.first) {
                markSuccessful()

                FaceTecCustomization.overrideResultScreenSuccessMessage = activityLazy.value.getString(R.string.ak_facetec_result_screen_success_message)
            }

            // A non-empty string is passed on even when the flag is false, in which case success
            // is not marked.
            faceScanResultCallback!!.proceedToNextStep(result.second)
        }, {
            markCancelled()
            faceScanResultCallback!!.cancel()
        }, {
            markCancelled()
            faceScanResultCallback!!.cancel()
        })

    }

    override fun isSucceeded(): Boolean {
        return successful
    }

    fun markSuccessful() {
        successful = true
    }

    override fun isCancelled(): Boolean {
        return cancelled
    }

    fun markCancelled() {
        cancelled = true
    }

}

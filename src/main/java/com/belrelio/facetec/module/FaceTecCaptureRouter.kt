/*
 * Maps a step type to the activity that handles it. A new activity instance is built on each
 * createModule call.
 */
package com.belrelio.facetec.module

import androidx.appcompat.app.AppCompatActivity
import com.belrelio.core.core.common.AKStepSharedRouterProtocol
import com.belrelio.core.data.types.AKStepType
import com.belrelio.facetec.module.faceCapture.FaceCaptureActivity
import com.belrelio.facetec.module.faceTecCardID.FaceTecCardIDActivity

internal class FaceTecCaptureRouter(step: AKStepType) : AKStepSharedRouterProtocol {

    /**
     * Declared var, so changing it after construction changes what the next createModule returns.
     */
    override var step: AKStepType = step

    override fun createModule(): AppCompatActivity {
        // Only FACE_CAPTURE and FACE_VERIFIER lead to FaceCaptureActivity. Every other step type
        // falls through to FaceTecCardIDActivity.
        return when (step) {
            AKStepType.FACE_CAPTURE, AKStepType.FACE_VERIFIER -> FaceCaptureActivity()
            else -> FaceTecCardIDActivity()
        }
    }
}

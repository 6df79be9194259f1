/*
 * Holds shared, process-wide settings for face capture and hands out step routers. Two optional
 * SDK customizations are stored for callers to fill in. A replaceable FaceTecCustom theme can be
 * read only inside the module. The router factory picks its screen from the given step.
 */
package com.belrelio.facetec.init

import com.belrelio.core.core.common.AKStepSharedRouterProtocol
import com.belrelio.core.data.types.AKStepType
import com.belrelio.facetec.module.FaceTecCaptureRouter
import com.belrelio.facetec.ui.customization.FaceTecCustom
import com.facetec.sdk.FaceTecCustomization
import kotlin.jvm.JvmStatic

object AKFaceTec {
    //Customization for FaceCapture
    @JvmStatic
    var faceTecCustomization: FaceTecCustomization? = null

    //Customization for FaceCapture in low light
    @JvmStatic
    var faceTecLowLightCustomization: FaceTecCustomization? = null

    /**
     * Starts as a default instance, so custom returns a value even if setCustomization is never
     * called.
     */
    private var set_custom = FaceTecCustom()

    internal val custom: FaceTecCustom
        get() {
            return set_custom
        }

    /**
     * Stores the given reference, so every later read of custom inside the module sees this theme.
     */
    @JvmStatic
    fun setCustomization(theme: FaceTecCustom) {
        set_custom = theme
    }

    /**
     * Builds a new router on each call. The step alone decides which activity it creates.
     */
    @JvmStatic
    fun getProtocol(step: AKStepType): AKStepSharedRouterProtocol {
        return FaceTecCaptureRouter(step)
    }
}

/*
 * Singleton entry point: getProtocol builds a new CardCaptureRouter on each call, and custom holds
 * the theme the capture screen reads while styling, so a theme set later misses a screen already
 * styled.
 */
package com.belrelio.cardcapture.init

import app.cardcapture.CardCaptureRouter
import com.belrelio.cardcapture.ui.customization.AKCardCaptureCustomization
import com.belrelio.core.core.common.AKStepSharedRouterProtocol
import com.belrelio.core.data.types.AKStepType
import kotlin.jvm.JvmStatic

object AKCardCapture {
    @JvmStatic fun getProtocol(step: AKStepType): AKStepSharedRouterProtocol = CardCaptureRouter(step)

    internal var custom = AKCardCaptureCustomization()
        private set
    @JvmStatic fun setCustomization(theme: AKCardCaptureCustomization) {
        custom = theme
    }
}

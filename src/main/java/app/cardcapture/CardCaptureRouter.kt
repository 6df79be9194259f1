/*
 * Connects the shared step-router protocol to the card capture screen.
 */
package app.cardcapture

import androidx.appcompat.app.AppCompatActivity

import com.belrelio.cardcapture.module.cardCapture.CardCaptureActivity
import com.belrelio.core.core.common.AKStepSharedRouterProtocol
import com.belrelio.core.data.types.AKStepType

class CardCaptureRouter(override var step: AKStepType): AKStepSharedRouterProtocol {
    /**
     * Builds a new CardCaptureActivity on every call and does not read step.
     */
    override fun createModule(): AppCompatActivity {
        return CardCaptureActivity()
    }
}

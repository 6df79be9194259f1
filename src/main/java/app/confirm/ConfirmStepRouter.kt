/*
 * Maps a step to the confirm screen: createModule returns a new ConfirmActivity on each call, and
 * step stays reassignable.
 */
package app.confirm

import androidx.appcompat.app.AppCompatActivity
import com.belrelio.core.core.common.AKStepSharedRouterProtocol
import com.belrelio.core.data.types.AKStepType
import com.belrelio.core.module.confirm.ConfirmActivity

class ConfirmStepRouter(
    override var step: AKStepType,
) : AKStepSharedRouterProtocol {
    override fun createModule(): AppCompatActivity = ConfirmActivity()
}

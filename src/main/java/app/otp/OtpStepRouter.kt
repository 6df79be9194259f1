/*
 * Router for an OTP step: it holds the mutable step type and returns a new OtpVerifierActivity
 * from createModule.
 */
package app.otp

import androidx.appcompat.app.AppCompatActivity
import com.belrelio.core.core.common.AKStepSharedRouterProtocol
import com.belrelio.core.data.types.AKStepType
import com.belrelio.core.module.otp.OtpVerifierActivity

class OtpStepRouter(override var step: AKStepType) : AKStepSharedRouterProtocol {
    override fun createModule(): AppCompatActivity = OtpVerifierActivity()
}

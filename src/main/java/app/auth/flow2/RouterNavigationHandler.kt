/*
 * Opens the step screen given by each routed pair: the first element is the router protocol, the
 * second the step type name.
 */
package app.auth.flow2

import com.belrelio.core.core.common.AKStepSharedRouterProtocol
import com.belrelio.core.module.main.MainActivity

class RouterNavigationHandler(private val activity: MainActivity) : (Pair<AKStepSharedRouterProtocol, String>) -> Unit {
    override fun invoke(pair: Pair<AKStepSharedRouterProtocol, String>) {
        MainActivity.launchStep(activity, pair.first, pair.second)
    }
}

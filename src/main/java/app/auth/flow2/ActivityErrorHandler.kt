/*
 * Passes each received error event to MainActivity.showEvent for display on the given activity.
 */
package app.auth.flow2

import com.belrelio.core.core.common.AKEvents
import com.belrelio.core.module.main.MainActivity

class ActivityErrorHandler(private val activity: MainActivity) : (AKEvents) -> Unit {
    override fun invoke(event: AKEvents) {
        MainActivity.showEvent(activity, event)
    }
}

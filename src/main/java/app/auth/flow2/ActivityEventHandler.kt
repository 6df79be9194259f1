/*
 * Passes each received event to MainActivity.showEvent, the same display path the error handler
 * uses.
 */
package app.auth.flow2

import com.belrelio.core.core.common.AKEvents
import com.belrelio.core.module.main.MainActivity

class ActivityEventHandler(private val activity: MainActivity) : (AKEvents) -> Unit {
    override fun invoke(event: AKEvents) {
        MainActivity.showEvent(activity, event)
    }
}

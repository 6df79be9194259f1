/*
 * Restarts the external flow on the activity whenever a Unit signal arrives.
 */
package app.auth.flow2

import com.belrelio.core.module.main.MainActivity

class ActivityRestartHandler(private val activity: MainActivity) : (Unit) -> Unit {
    override fun invoke(unit: Unit) {
        activity.runExternalFlow()
    }
}

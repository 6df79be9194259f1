/*
 * When online and the event marks an instance end, shows status 1; otherwise sets the default
 * result code and finishes the activity.
 */
package app.auth.flow2

import com.belrelio.core.core.common.AKEvents
import com.belrelio.core.module.main.MainActivity
import ui.AppUtils

internal class NavigateOnEndAction(
    private val activity: MainActivity,
    private val events: AKEvents,
) {
    fun run() {
        if (AppUtils.isNetworkConnected(activity) && events.isInstanceEnd) {
            activity.showStatus(1)
        } else {
            activity.setResult(MainActivity.DEFAULT_CODE)
            activity.finish()
        }
    }
}

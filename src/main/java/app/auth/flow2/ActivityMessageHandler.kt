/*
 * Shows each received text as the processing message on the main activity.
 */
package app.auth.flow2

import com.belrelio.core.module.main.MainActivity

class ActivityMessageHandler(private val activity: MainActivity) : (String) -> Unit {
    override fun invoke(message: String) {
        MainActivity.showProcessingMessage(activity, message)
    }
}

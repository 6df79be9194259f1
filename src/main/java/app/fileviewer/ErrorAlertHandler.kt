/*
 * Handles error events: reveals the activity's content first, then shows an alert for the event.
 */
package app.fileviewer

import com.belrelio.core.core.common.AKEvents
import com.belrelio.core.module.fileViewer.FileViewerActivity

internal class ErrorAlertHandler(private val activity: FileViewerActivity) : (AKEvents) -> Unit {
    override fun invoke(event: AKEvents) {
        activity.showContent(activity)
        activity.showAlert(event)
    }
}

/*
 * Defers an alert until the activity reaches STARTED. invoke suspends inside whenStarted, builds
 * the confirm dialog from the event's title and text, and wires its buttons through
 * activity.methods with the cancel type and action. If the activity is destroyed first,
 * whenStarted cancels the block and no dialog appears.
 */
package app.factories

import androidx.lifecycle.whenStarted
import com.belrelio.core.core.common.AKBaseActivity
import com.belrelio.core.core.common.AKEvents
import kotlinx.coroutines.CoroutineScope
import ui.buildConfirmDialog

/**
 * Shows the event's alert once the activity is started.
 */
class ShowDialogWhenStarted(
    private val activity: AKBaseActivity,
    private val event: AKEvents,
    private val positiveText: String,
    private val cancelType: AKBaseActivity.CancelType,
    private val action: () -> Unit,
    private val isCancelable: Boolean
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.whenStarted {
            activity.buildConfirmDialog(
                event.title, event.rawValue, positiveText,
                activity.methods(cancelType, action), isCancelable
            ).show()
        }
    }
}

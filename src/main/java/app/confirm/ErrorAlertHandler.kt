/*
 * Function object that passes each AKEvents value to the confirm activity's showAlert.
 */
package app.confirm

import com.belrelio.core.core.common.AKEvents
import com.belrelio.core.module.confirm.ConfirmActivity

class ErrorAlertHandler(private val activity: ConfirmActivity) : (AKEvents) -> Unit {
    override fun invoke(akEvents: AKEvents) { activity.showAlert(akEvents) }
}

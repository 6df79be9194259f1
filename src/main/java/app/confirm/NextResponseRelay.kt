/*
 * Behaves like the forwarder: every NextResponse is handed to the confirm activity's
 * finishWithResult.
 */
package app.confirm

import com.belrelio.core.data.model.serializable.NextResponse
import com.belrelio.core.module.confirm.ConfirmActivity

class NextResponseRelay(private val activity: ConfirmActivity) : (NextResponse) -> Unit {
    override fun invoke(nextResponse: NextResponse) { activity.finishWithResult(nextResponse) }
}

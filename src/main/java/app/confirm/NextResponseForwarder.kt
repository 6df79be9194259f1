/*
 * Function object that ends the confirm activity by passing each NextResponse to finishWithResult.
 */
package app.confirm

import com.belrelio.core.data.model.serializable.NextResponse
import com.belrelio.core.module.confirm.ConfirmActivity

class NextResponseForwarder(private val activity: ConfirmActivity) : (NextResponse) -> Unit {
    override fun invoke(nextResponse: NextResponse) { activity.finishWithResult(nextResponse) }
}

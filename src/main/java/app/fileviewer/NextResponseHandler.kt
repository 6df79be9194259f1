/*
 * Handles the next step by making the activity finish with the received next response.
 */
package app.fileviewer

import com.belrelio.core.data.model.serializable.NextResponse
import com.belrelio.core.module.fileViewer.FileViewerActivity

internal class NextResponseHandler(private val activity: FileViewerActivity) :
    (NextResponse) -> Unit {
    override fun invoke(next: NextResponse) {
        activity.finishWithResponse(activity, next)
    }
}

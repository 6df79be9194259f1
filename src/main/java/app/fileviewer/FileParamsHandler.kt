/*
 * Handles loaded params: binds them into the activity before showing its content, so the content
 * appears already filled.
 */
package app.fileviewer

import com.belrelio.core.module.fileViewer.FileViewerActivity
import com.belrelio.core.module.fileViewer.entity.FileViewerResponse

internal class FileParamsHandler(private val activity: FileViewerActivity) :
    (FileViewerResponse.Default.Params) -> Unit {
    override fun invoke(params: FileViewerResponse.Default.Params) {
        activity.bindParams(params)
        activity.showContent(activity)
    }
}

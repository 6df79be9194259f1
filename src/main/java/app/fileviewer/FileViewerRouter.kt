/*
 * Routes the file viewer step: it keeps the step it was given and creates a new FileViewerActivity
 * as its module.
 */
package app.fileviewer

import androidx.appcompat.app.AppCompatActivity
import com.belrelio.core.core.common.AKStepSharedRouterProtocol
import com.belrelio.core.data.types.AKStepType
import com.belrelio.core.module.fileViewer.FileViewerActivity

internal class FileViewerRouter(override var step: AKStepType) : AKStepSharedRouterProtocol {
    override fun createModule(): AppCompatActivity = FileViewerActivity()
}

/*
 * Fetches the file viewer step's params for the shared request off the main thread and routes the
 * result. Parsed params that list at least one file go to the callback. A missing or empty file
 * list posts a DynamicError with a message. An empty or null response posts GeneralError.
 */
package app.fileviewer

import com.belrelio.core.core.common.AKEvents
import com.belrelio.core.domain.external.Parameters
import com.belrelio.core.module.fileViewer.entity.FileViewerResponse
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ui.AppUtils

internal suspend fun loadFileList(
    paramsCallback: (FileViewerResponse.Default.Params) -> Unit,
    fileViewerViewModel: FileViewerViewModel
) {
    val json = AppUtils.toJson(Parameters.shareRequestDefault)

    val lookup = withContext(Dispatchers.Default)
    {
        fileViewerViewModel.instanceParamsUseCase.fetchInstanceParams(json)
    }

    if (lookup.first != null && lookup.first!!.isNotEmpty()) {
        val paramsResponse = Gson().fromJson(lookup.first, FileViewerResponse.Default.Params::class.java)

        // An empty list is treated the same as a missing one.
        if(paramsResponse.files == null || paramsResponse.files?.size!! <= 0)
            fileViewerViewModel.events.postValue(AKEvents.DynamicError.apply {
                rawValue = "No files found"
            })
        else
            paramsCallback(paramsResponse)
    } else {
        fileViewerViewModel.events.postValue(AKEvents.GeneralError)
    }
}

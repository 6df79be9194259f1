/*
 * Backs the file viewer screen: it loads the file list through loadFileList and submits the user's
 * checked choices as a process step. A submit builds a request from the shared header defaults and
 * the files, serializes it, and runs InstanceProcessUseCase off the main thread. It then parses
 * the reply into the next step for onSuccess. Failures that come back as an empty result are
 * published on events rather than thrown.
 */
package app.fileviewer

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.auth.flow.InstanceParamsRequester
import app.auth.flow.InstanceProcessUseCase
import app.components.FieldInjectorFactory
import app.database.ProvidersModule
import com.belrelio.core.core.common.AKEvents
import com.belrelio.core.data.model.serializable.NextResponse
import com.belrelio.core.domain.external.Parameters
import com.belrelio.core.domain.model.AKResponse
import com.belrelio.core.module.fileViewer.entity.FileViewerRequest
import com.google.gson.Gson
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ui.AppUtils

class FileViewerViewModel : ViewModel() {

    @Inject
    lateinit var instanceParamsUseCase: InstanceParamsRequester

    @Inject
    lateinit var instanceProcessUseCase: InstanceProcessUseCase

    /**
     * postValue delivers on the main thread, and several posts before delivery leave observers
     * with only the last event.
     */
    val events = MutableLiveData<AKEvents>()

    /**
     * Fields are injected here, so both lateinit use cases are set before any fetch or submit call
     * can reach them.
     */
    init {
        FieldInjectorFactory.builder()
            .providersModule(ProvidersModule())
            .build()
            .inject(this)
    }

    internal fun fetchInstanceParams(onSuccess: FileParamsHandler) {
        // The launch lives in viewModelScope, so clearing the view model cancels an unfinished
        // load.
        viewModelScope.launch { loadFileList(onSuccess, this@FileViewerViewModel) }
    }

    internal fun submitFiles(
        filesItem: List<DocumentListItem>,
        startFlag: Boolean,
        endFlag: Boolean,
        onSuccess: NextResponseHandler
    ) {
        viewModelScope.launch {
            // Invalid header defaults end the submit silently: neither onSuccess nor an error
            // event is emitted.
            if (!Parameters.validateHeaderDefault()) return@launch
            val files =
                filesItem.map { FileViewerRequest.Default.Process.File(it.id, it.isChecked) }
            val request = FileViewerRequest.Default.Process(
                Parameters.shareRequestDefault.flowId,
                Parameters.shareRequestDefault.instance,
                Parameters.shareRequestDefault.stepId,
                startFlag,
                endFlag,
                files
            )
            val requestBody = AppUtils.toJson(request)
            // The process request runs on Dispatchers.Default; the response is handled back on
            // viewModelScope's main dispatcher.
            val result = withContext(Dispatchers.Default) {
                instanceProcessUseCase.processInstance(requestBody)
            }
            val bodyData = result.first
            // A null or empty body posts GeneralError instead of calling onSuccess.
            if (bodyData != null && bodyData.isNotEmpty()) {
                // Only the next step is read from the parsed body, and its id, type, name and
                // hasPreProcess are copied into NextResponse.
                val body = Gson().fromJson(bodyData, AKResponse.InstanceStep.Body::class.java)
                val next = body.next
                // With no next step, all four NextResponse fields are null.
                onSuccess.invoke(NextResponse(next?.id, next?.type, next?.name, next?.hasPreProcess))
            } else {
                events.postValue(AKEvents.GeneralError)
            }
        }
    }
}

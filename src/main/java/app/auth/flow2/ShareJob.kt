/*
 * Sends the default share request through the view model's instance-process use case on the
 * Default dispatcher, then routes the reply by whether the body string is empty.
 */
package app.auth.flow2

import com.belrelio.core.core.common.AKEvents
import com.belrelio.core.domain.external.Parameters
import com.belrelio.core.domain.model.AKResponse
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ui.toJson
import ui.toStepResult

internal class ShareJob(val viewModel: MainViewModel) {
	suspend operator fun invoke() {
		val endRequest = Parameters.shareRequestDefault.toJson()
		val result = withContext(Dispatchers.Default) {
			viewModel.instanceProcessUseCase.processInstance(endRequest)
		}
		if (!result.first.isNullOrEmpty()) {
			val stepResponse = Gson().fromJson(result.first, AKResponse.InstanceStep.Body::class.java).toStepResult()
			// A non-empty body is parsed into a step result and handed to handleStep along with
			// ServerError.
			viewModel.handleStep(stepResponse, AKEvents.ServerError)
		} else {
			// With no body, the returned event is posted, or GeneralError when that is null.
			viewModel.errorLiveData.postValue(result.second ?: AKEvents.GeneralError)
		}
	}
}

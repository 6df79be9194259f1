/*
 * After a 900 ms suspension, builds an instance-end decrypt request from the supplied request's
 * instance, flow id and type, serializes it, and runs endInstance on the Default dispatcher.
 */
package app.auth.flow2

import app.flow.InstanceEndRequest
import com.belrelio.core.domain.model.AKRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import ui.toJson

internal class DelayedInstanceEndJob(private val request: InstanceEndRequest, private val viewModel: MainViewModel) {
	suspend operator fun invoke() {
		delay(900)
		val instanceEndRequest = AKRequest.InstanceEnd.Decrypt(request.instance, request.flowId, request.type)
		val endRequest = instanceEndRequest.toJson()
		val error = withContext(Dispatchers.Default) {
			endInstance(viewModel, endRequest)
		}
		// A non-null result is posted as the error; otherwise true goes to resultLiveData, so each
		// run posts exactly one of the two.
		if (error != null) {
			viewModel.errorLiveData.postValue(error)
		} else {
			viewModel.resultLiveData.postValue(true)
		}
	}
}

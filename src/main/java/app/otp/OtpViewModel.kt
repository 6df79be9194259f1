/*
 * Both actions run in viewModelScope and return silently when the default header check fails. Each
 * builds its request from the shared default flow id, instance and step id, runs the injected
 * requester on the Default dispatcher, and parses the reply with Gson.
 */
package app.otp

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.auth.flow.InstancePreProcessRequester
import app.auth.flow.InstanceProcessUseCase
import app.components.FieldInjectorFactory
import app.database.ProvidersModule
import com.belrelio.core.core.common.AKEvents
import com.belrelio.core.data.model.serializable.NextResponse
import com.belrelio.core.domain.external.Parameters
import com.belrelio.core.module.otp.entity.OptVerifierRequest
import com.belrelio.core.module.otp.entity.OptVerifierResponse
import com.google.gson.Gson
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ui.toJson

internal class OtpViewModel: ViewModel() {

	@Inject
	lateinit var instanceProcessUseCase: InstanceProcessUseCase

	@Inject
	lateinit var instancePreProcess: InstancePreProcessRequester

	val liveData = MutableLiveData<AKEvents?>()

	init {
		FieldInjectorFactory.builder().providersModule(ProvidersModule()).build().inject(this)
	}

	fun runPreProcess(onSuccess: (Boolean) -> Unit) {
		viewModelScope.launch {
			if (!Parameters.validateHeaderDefault())
				return@launch
			// The Data flag is true here, while submitOtp sends false.
			val endRequest = OptVerifierRequest.Default.PreProcess(
				Parameters.shareRequestDefault.flowId,
				Parameters.shareRequestDefault.instance,
				Parameters.shareRequestDefault.stepId,
				OptVerifierRequest.Default.PreProcess.Data(true)
			)
			val preProcessJson = endRequest.toJson()
			val result = withContext(Dispatchers.Default) {
				instancePreProcess.preProcessInstance(preProcessJson)
			}
			if (!result.first.isNullOrEmpty()) {
				val response: OptVerifierResponse.Default.PreProcess? =
					Gson().fromJson(result.first, OptVerifierResponse.Default.PreProcess::class.java)
				// A null parsed body or a missing success flag is reported to onSuccess as false.
				val status = response?.success ?: false
				onSuccess(status)
			} else {
				// Only a null or empty body reaches here. The requester's second element is
				// ignored, and GeneralError is posted instead.
				liveData.postValue(AKEvents.GeneralError)
			}
		}
	}

	fun submitOtp(otpCode: String, onSuccess: (NextResponse) -> Unit, onRecaptureOTP: () -> Unit) {
		viewModelScope.launch {
			if (!Parameters.validateHeaderDefault())
				return@launch
			val endRequest = OptVerifierRequest.Default.Process(
				Parameters.shareRequestDefault.flowId,
				Parameters.shareRequestDefault.instance,
				Parameters.shareRequestDefault.stepId,
				OptVerifierRequest.Default.Process.Data(otpCode, false)
			)
			val processJson = endRequest.toJson()
			val result = withContext(Dispatchers.Default) {
				instanceProcessUseCase.processInstance(processJson)
			}
			if (!result.first.isNullOrEmpty()) {
				val response: OptVerifierResponse.Default.Process? =
					Gson().fromJson(result.first, OptVerifierResponse.Default.Process::class.java)
				// Only success == true counts. A false or missing flag falls through to
				// onRecaptureOTP.
				if (response?.processResult?.success == true) {
					val next = response.next
					// Fields are copied one by one, so a missing next yields a NextResponse whose
					// four fields are all null.
					onSuccess(NextResponse(next?.id, next?.type, next?.name, next?.hasPreProcess))
					return@launch
				}
				onRecaptureOTP()
			} else {
				// Unlike runPreProcess, the second element is posted as it is, which may be null.
				liveData.postValue(result.second)
			}
		}
	}
}

/*
 * Holds the state of an authentication flow and turns each server step response into LiveData
 * signals that the main activity observes. The start methods launch tasks in viewModelScope, which
 * call back into handleStep. handleStep then routes to the next step screen, or reports an error
 * or an event. When no next step remains, it stores AKCore.result according to the configured
 * response type and posts completion. The use cases are field-injected in init, so they are set
 * before any start method can run.
 */
package app.auth.flow2

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.auth.flow.AuthCheckUseCase
import app.auth.flow.AuthUseCase
import app.auth.flow.InstanceEndRequester
import app.auth.flow.InstanceProcessUseCase
import app.auth.flow.InstanceStatusRequester
import app.auth.flow.InstanceStepUseCase
import app.auth.flow.InstanceUseCase
import app.components.FieldInjectorFactory
import app.database.ProvidersModule
import app.factories.ArrayFactory
import app.flow.FlowRequest
import app.flow.FlowResponse
import app.flow.InstanceEndRequest
import ui.AppUtils
import com.belrelio.core.R
import com.belrelio.core.core.common.AKEvents
import com.belrelio.core.core.common.AKStepSharedRouterProtocol
import com.belrelio.core.data.model.AKReturn
import com.belrelio.core.data.types.AKStepType
import com.belrelio.core.domain.external.Parameters
import com.belrelio.core.domain.model.AKHeaderRequest
import com.belrelio.core.init.AKCore
import com.belrelio.core.init.options.ResponseType
import com.google.gson.Gson
import com.google.gson.internal.LinkedTreeMap
import javax.inject.Inject
import kotlinx.coroutines.launch

class MainViewModel : ViewModel() {
    @Inject lateinit var instanceStartInFlowId: InstanceUseCase
    @Inject lateinit var instanceStartInToken: InstanceStepUseCase
    @Inject lateinit var instanceProcessUseCase: InstanceProcessUseCase
    @Inject lateinit var instanceEnd: InstanceEndRequester
    @Inject lateinit var authClientKeystore: AuthUseCase
    @Inject lateinit var authSdkKeystore: AuthCheckUseCase
    @Inject lateinit var instanceStatusUseCase: InstanceStatusRequester

    /**
     * Only the mark methods below change these flags; nothing here resets them to false.
     */
    var authClientReady: Boolean = false
    var authSdkReady: Boolean = false
    /**
     * Empty by default; read at flow completion to build INSTANCE_ID and FULL results and to fetch
     * the instance response.
     */
    var instanceId: String = ""

    /**
     * Holds the step screen and the step type name to open. It is assigned through value, so it
     * must be written on the main thread, unlike the postValue calls.
     */
    val protocolLiveData = MutableLiveData<Pair<AKStepSharedRouterProtocol, String>>()
    val messageLiveData = MutableLiveData<String>()
    val errorLiveData = MutableLiveData<AKEvents>()
    val eventLiveData = MutableLiveData<AKEvents>()
    val resultLiveData = MutableLiveData<Boolean>()
    /**
     * Posted once a final result has been stored in AKCore.result.
     */
    val completionLiveData = MutableLiveData<Unit>()

    init {
        // The lateinit use cases are unset until this injection runs.
        FieldInjectorFactory.builder().providersModule(ProvidersModule()).build().inject(this)
    }

    fun markAuthClientReady() { authClientReady = true }

    fun markAuthSdkReady() { authSdkReady = true }

    fun handleStep(response: FlowResponse?, error: AKEvents = AKEvents.GeneralError) {
        // Success means a non-null response whose error is null or empty. In that case the shared
        // request header is updated with the flow id, the instance and the next step id, which is
        // empty when there is no next step.
        val status = if (response != null && response.error.isNullOrEmpty()) {
            Parameters.shareRequestDefault = (
                AKHeaderRequest(response.flowId, response.instance, response.next?.id.orEmpty())
            )
            1
        } else {
            2
        }

        // Branch 0 dereferences response with !!, so it relies on mapStatus returning 0 only for
        // the success status. Branch 1 posts the given error, and any other mapped value does
        // nothing.
        when (ArrayFactory.mapStatus(status)) {
            0 -> {
                val next = response!!.next
                if (next != null) {
                    // A missing type, or a name matching no AKStepType constant, becomes null
                    // instead of throwing; that case posts NoAction.
                    val stepType = next.type?.let {
                        try { AKStepType.valueOf(it) } catch (e: Exception) { null }
                    }
                    if (stepType == null) {
                        eventLiveData.postValue(AKEvents.NoAction)
                        return
                    }

                    // This step is handled inside the view model, not by a step activity
                    if (stepType == AKStepType.RESULT) {
                        // startDefaultFlow launches ShareJob and returns at once, so no step
                        // screen is routed.
                        startDefaultFlow()
                        return
                    }

                    // Looks up the screen registered for this type. If none is registered,
                    // NoControllerRegister is posted below.
                    val nextPage = AKCore.getStepActivity(stepType)
                    if (nextPage != null) {
                        // NFC_CAPTURE returns without posting navigation, even though a screen is
                        // registered for it.
                        if (stepType != AKStepType.NFC_CAPTURE) {
                            protocolLiveData.value = Pair(nextPage, stepType.name)
                        }
                        return
                    }

                    eventLiveData.postValue(AKEvents.NoControllerRegister)
                } else {
                    // Flow completed
                    when (AKCore.defaultInitFlow.responseType) {
                        // RESULT and INSTANCE_ID set the result synchronously and fall through to
                        // the completion post below.
                        ResponseType.RESULT -> {
                            AKCore.result = AKReturn(response.result)
                        }
                        ResponseType.INSTANCE_ID -> {
                            AKCore.result = AKReturn(instanceId = instanceId)
                        }
                        ResponseType.INSTANCE_RESPONSE -> {
                            // Captures instanceId before launching, so the task uses the value
                            // current now even if the field changes later.
                            val instance = instanceId
                            // The fetch runs asynchronously and this branch returns. Success and
                            // failure are left to ResultJsonParser and ErrorEventForwarder rather
                            // than the completion post below.
                            viewModelScope.launch {
                                FetchAndDispatchTask(
                                    onSuccess = ResultJsonParser(this@MainViewModel)::run,
                                    onError = ErrorEventForwarder(this@MainViewModel)::run,
                                    authModel = this@MainViewModel,
                                    instanceId = instance
                                ).run()
                            }
                            return
                        }
                        ResponseType.FULL -> {
                            // The result and instance id are filled now. instanceResponse is added
                            // only after the fetch succeeds, and only then is AKCore.result
                            // assigned.
                            val akReturn = AKReturn().apply {
                                result = response.result
                                instanceId = this@MainViewModel.instanceId
                            }
                            val instance = instanceId
                            viewModelScope.launch {
                                // On success, Gson parses the JSON string into a LinkedTreeMap,
                                // stores it and posts completion. On error only errorLiveData is
                                // posted, and this code leaves AKCore.result unassigned.
                                FetchAndDispatchTask(
                                    onSuccess = { instanceResponse ->
                                        val result = Gson().fromJson(instanceResponse, LinkedTreeMap::class.java)
                                        akReturn.instanceResponse = result
                                        AKCore.result = akReturn
                                        completionLiveData.postValue(Unit)
                                    },
                                    onError = { errorEvent ->
                                        errorLiveData.postValue(errorEvent)
                                    },
                                    authModel = this@MainViewModel,
                                    instanceId = instance
                                ).run()
                            }
                            return
                        }
                        else -> return
                    }
                    // Reached only for RESULT and INSTANCE_ID; every other response type has
                    // already returned.
                    completionLiveData.postValue(Unit)
                }
            }
            // Posts the caller-supplied event, which defaults to GeneralError.
            1 -> errorLiveData.postValue(error)
        }
    }

    fun startFlow(request: InstanceEndRequest) {
        // The ending message is shown immediately, on the main thread because value is assigned,
        // before DelayedInstanceEndJob runs.
        messageLiveData.value = AppUtils.getResString(R.string.ak_core_ui_ending_flow)
        viewModelScope.launch { DelayedInstanceEndJob(request, this@MainViewModel)() }
    }

    fun startInitFlow(request: FlowRequest) {
        // The lambda object is passed as the launch block itself, so SubmitRequestLambda must be a
        // suspend function type with a CoroutineScope receiver.
        viewModelScope.launch(block = SubmitRequestLambda(this@MainViewModel, request))
    }

    fun startTokenFlow(token: String) {
        viewModelScope.launch { AuthFlowTask(this@MainViewModel, token).run() }
    }

    fun startDefaultFlow() {
        viewModelScope.launch { ShareJob(this@MainViewModel)() }
    }
}

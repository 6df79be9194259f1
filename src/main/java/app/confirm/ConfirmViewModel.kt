/*
 * Runs the confirm step of a flow. Creating the model injects its two use cases. loadData starts
 * loading the step's params in viewModelScope and passes them to the callback. confirmStep sends
 * the user's choice together with the shared flow, instance and step ids, then either gives the
 * next step to the callback or posts GeneralError to liveData.
 */
package app.confirm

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
import com.belrelio.core.module.confirm.entity.ConfirmRequest
import com.belrelio.core.module.confirm.entity.ConfirmResponse
import com.google.gson.Gson
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ui.AppUtils

class ConfirmViewModel : ViewModel() {
    @Inject
    lateinit var instanceParamsUseCase: InstanceParamsRequester

    @Inject
    lateinit var instanceProcessUseCase: InstanceProcessUseCase
    /**
     * Observers get error events here. postValue is used because posting happens inside
     * coroutines.
     */
    val liveData = MutableLiveData<AKEvents>()

    init {
        // Injection runs in the constructor, so both lateinit use cases are already set before any
        // method can be called.
        FieldInjectorFactory.builder().providersModule(ProvidersModule()).build().inject(this)
    }

    fun loadData(onParamsLoadedCallback: (ConfirmResponse.Default.Params) -> Unit) {
        viewModelScope.launch {
            loadConfirmParams(onParamsLoadedCallback)
        }
    }

    fun confirmStep(confirmed: Boolean, nextCallback: (NextResponse) -> Unit) {
        viewModelScope.launch {
            // The ids are read from Parameters.shareRequestDefault when this runs, so they must
            // already hold the current step's values.
            val s = AppUtils.toJson(
                ConfirmRequest.Default.Process(
                    Parameters.shareRequestDefault.flowId,
                    Parameters.shareRequestDefault.instance,
                    Parameters.shareRequestDefault.stepId,
                    ConfirmRequest.Default.Process.Data(confirmed)
                )
            )
            // confirmLookup runs on Dispatchers.Default, and the coroutine then resumes on
            // viewModelScope's main dispatcher.
            val lookup = withContext(Dispatchers.Default) {
                confirmLookup(s)
            }
            // A null or empty first value counts as failure, and only non-empty text is parsed.
            if (lookup.first != null && lookup.first!!.isNotEmpty()) {
                val body = Gson().fromJson(lookup.first, AKResponse.InstanceStep.Body::class.java)

                // A body without next also ends in GeneralError. Otherwise its fields are copied
                // into the NextResponse passed on.
                body.next?.run {
                    nextCallback(NextResponse(this.id, this.type, this.name, this.hasPreProcess))
                } ?: run {
                    liveData.postValue(AKEvents.GeneralError)
                }
            } else {
                liveData.postValue(AKEvents.GeneralError)
            }

        }
    }
}

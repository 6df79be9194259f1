/*
 * Starts the card-processing and parameter-loading calls on AKExternal.share. Each JSON response
 * goes to a parser object that calls the caller's handler. Events are posted to eventsLiveData,
 * which observers obtain through getEvents.
 */
package app.cardcapture

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.belrelio.cardcapture.module.cardCapture.entity.CardCaptureRequest
import com.belrelio.core.core.common.AKEvents
import com.belrelio.core.data.types.AKExternalStepType
import com.belrelio.core.domain.external.AKExternal

import app.util.toJson

import kotlinx.coroutines.launch

class CardCaptureViewModel: ViewModel() {
    /**
     * The forwarders write here with postValue, so events can be delivered from a thread other
     * than the main one.
     */
    var eventsLiveData: MutableLiveData<AKEvents> = MutableLiveData()

    fun getEvents(): MutableLiveData<AKEvents> {
        return eventsLiveData
    }

    fun processCard(
        card: CardCaptureRequest.Default.Process,
        currentStepType: AKExternalStepType,
        onSuccess: NextResponseHandler,
        onRecapture: CardCaptureRetryHandler
    ) {
        // The card is serialized to JSON because instanceProcess takes the payload as a string.
        val cardJson = card.toJson()

        AKExternal.share.instanceProcess(
            currentStepType,
            cardJson,
            ProcessResponseHandler(onSuccess, onRecapture),
            ProcessEventsForwarder(this)
        )
    }

    fun loadParams(currentStepType: AKExternalStepType, onSuccess: CaptureParamsHandler) {
        // Unlike processCard, this request is started inside a coroutine in viewModelScope.
        viewModelScope.launch {
            AKExternal.share.instanceParams(
                currentStepType,
                "",
                ParamsParser(onSuccess),
                InstanceEventsForwarder(this@CardCaptureViewModel)
            )
        }
    }
}

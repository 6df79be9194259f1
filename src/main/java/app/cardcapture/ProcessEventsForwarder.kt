/*
 * Posts every event from the card-processing request to the view model's eventsLiveData.
 */
package app.cardcapture

import com.belrelio.core.core.common.AKEvents

class ProcessEventsForwarder(private val viewModel: CardCaptureViewModel) : Function1<AKEvents, Unit> {
    override fun invoke(events: AKEvents) {
        viewModel.eventsLiveData.postValue(events)
    }
}

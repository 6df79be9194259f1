/*
 * Posts every event from the params request to the view model's eventsLiveData.
 */
package app.cardcapture

import com.belrelio.core.core.common.AKEvents

class InstanceEventsForwarder(private val viewModel: CardCaptureViewModel) : Function1<AKEvents, Unit> {
    override fun invoke(events: AKEvents) {
        viewModel.eventsLiveData.postValue(events)
    }
}

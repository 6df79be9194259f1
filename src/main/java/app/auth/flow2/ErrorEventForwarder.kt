/*
 * Posts an event to the model's error LiveData; postValue allows any thread.
 */
package app.auth.flow2

import com.belrelio.core.core.common.AKEvents

internal class ErrorEventForwarder(
    private val authModel: MainViewModel,
) {
    fun run(events: AKEvents) {
        authModel.errorLiveData.postValue(events)
    }
}

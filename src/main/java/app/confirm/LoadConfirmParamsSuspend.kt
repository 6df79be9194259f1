/*
 * Fetches the confirm parameters off the main thread, parses the JSON reply with Gson and hands
 * the result to onParams; an empty reply or a missing body posts GeneralError to liveData instead.
 */
package app.confirm

import com.belrelio.core.core.common.AKEvents
import com.belrelio.core.domain.external.Parameters
import com.belrelio.core.module.confirm.entity.ConfirmResponse
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ui.AppUtils

internal suspend fun ConfirmViewModel.loadConfirmParams(onParams: (ConfirmResponse.Default.Params) -> Unit) {
    val encoded = AppUtils.toJson(Parameters.shareRequestDefault)
    val result = withContext(Dispatchers.Default) { instanceParamsUseCase.fetchInstanceParams(encoded) }
    // A null first element and an empty one both fall to the error branch.
    if (result.first?.isNotEmpty() == true) {
        val parsed = Gson().fromJson(result.first!!, ConfirmResponse.Default.Params::class.java)
        if (parsed.body.isNullOrEmpty()) {
            liveData.postValue(AKEvents.GeneralError)
            return
        }
        onParams(parsed)
    } else {
        liveData.postValue(AKEvents.GeneralError)
    }
}

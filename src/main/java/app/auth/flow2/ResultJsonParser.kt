/*
 * Parses a raw JSON response into a generic map, stores it as the core's result and signals
 * completion through the model.
 */
package app.auth.flow2

import com.belrelio.core.data.model.AKReturn
import com.belrelio.core.init.AKCore
import com.google.gson.Gson
import com.google.gson.internal.LinkedTreeMap

internal class ResultJsonParser(
    private val authModel: MainViewModel,
) {
    fun run(raw: String) {
        val typeAdapterParser = Gson()
        val jsonFormatted = typeAdapterParser.fromJson(
            raw, LinkedTreeMap::class.java
        )

        // The first two constructor parameters keep their defaults
        AKCore.result = AKReturn(
            instanceResponse = jsonFormatted
        )

        // Posted only after the result is stored, so observers can read it.
        authModel.completionLiveData.postValue(Unit)
    }
}

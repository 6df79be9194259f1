/*
 * Decodes a params JSON response with Gson into CardCaptureResponse.Default.Params and hands that
 * object to the caller's handler.
 */
package app.cardcapture

import com.belrelio.cardcapture.module.cardCapture.entity.CardCaptureResponse
import com.google.gson.Gson

class ParamsParser(private val callback: CaptureParamsHandler) : Function1<String, Unit> {
    override fun invoke(json: String) {
        val params = Gson().fromJson(
            json,
            CardCaptureResponse.Default.Params::class.java
        )
        callback(params)
    }
}

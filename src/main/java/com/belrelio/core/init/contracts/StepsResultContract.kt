/*
 * Passes a caller-built Intent through unchanged and maps the returned code, compared against
 * ResultCodes.code values, to a FlowResult. The DATA extra is serialized to JSON for two of those
 * outcomes.
 */
package com.belrelio.core.init.contracts

import android.app.Activity.RESULT_CANCELED
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import app.config.FlowResult
import c0r3.factories.ResultCodes
import ui.AppUtils

class StepsResultContract : ActivityResultContract<Intent, Pair<FlowResult, String>?>() {
    override fun createIntent(context: Context, input: Intent): Intent {
        return input
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Pair<FlowResult, String>? {
        var json: String? = null
        // Any code not listed returns null from inside the when, so callers get null rather than a
        // pair.
        val result = when (resultCode){
            ResultCodes.code(2) -> {
                // Only this branch and the RESULT branch read DATA; with no intent or no extra,
                // json stays null.
                intent?.getSerializableExtra("DATA")?.let {
                    json = AppUtils.toJson(it)
                }
                FlowResult.NEXT_STEP
            }
            ResultCodes.code(3) -> {
                FlowResult.USER_CANCEL
            }
            // The platform cancel code is treated the same as ResultCodes.code(3).
            RESULT_CANCELED -> {
                FlowResult.USER_CANCEL
            }
            ResultCodes.code(4) -> {
                FlowResult.APP_CANCEL
            }
            ResultCodes.code(5) -> {
                intent?.getSerializableExtra("DATA")?.let {
                    json = AppUtils.toJson(it)
                }
                FlowResult.RESULT
            }
            ResultCodes.code(1) -> {
                FlowResult.KEY_EVENT_CANCEL
            }
            else -> return null
        }
        
        return Pair(result, json) as Pair<FlowResult, String>
    }

}

/*
 * Launches MainActivity and maps its result code to an AKResultType, taking the AKReturn held in
 * AKCore.result when the code is 1100. The result object arrives through that shared field rather
 * than the returned Intent, which is ignored.
 */
package com.belrelio.core.init.contracts

import android.app.Activity.RESULT_CANCELED
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.belrelio.core.data.model.AKReturn
import com.belrelio.core.data.types.AKResultType
import com.belrelio.core.init.AKCore
import com.belrelio.core.module.main.MainActivity

class AKFlowResultContract : ActivityResultContract<Unit, Pair<AKResultType, AKReturn?>>() {
    override fun createIntent(context: Context, input: Unit): Intent {
        return Intent(context, MainActivity::class.java)
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Pair<AKResultType, AKReturn?> {
        var type = AKResultType.CANCELED_BY_USER
        var akr: AKReturn? = null

        when (resultCode) {
            RESULT_CANCELED -> {
                type = AKResultType.CANCELED_BY_USER
            }
            1100 -> {
                akr = AKCore.result
                // Taking and then clearing the field hands each stored result to one parse only.
                AKCore.result = null
                type = AKResultType.RESULT
            }
            else -> {
                type = AKResultType.WITHOUT_RESULT
            }
        }


        return Pair(type, akr)
    }

}

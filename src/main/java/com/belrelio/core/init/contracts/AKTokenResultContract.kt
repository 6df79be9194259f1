/*
 * Starts MainActivity and converts its result code into a pair of AKResultType and AKReturn,
 * reading the returned object from the shared AKCore.result field instead of the Intent. Only code
 * 1100 yields a result; every other code pairs its type with null.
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

class AKTokenResultContract : ActivityResultContract<Unit, Pair<AKResultType, AKReturn?>>() {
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
                // Reset after reading, so a cancel or unknown code on the next launch returns null
                // rather than this stale value.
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

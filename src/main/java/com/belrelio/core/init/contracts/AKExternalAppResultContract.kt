/*
 * Builds the launch for MainActivity and turns its result code into a result type, paired with any
 * AKReturn left in AKCore.result. Unlike the sibling contracts, it first calls KeyManager.saveKey
 * and also treats -2000 as a user cancel.
 */
package com.belrelio.core.init.contracts

import android.app.Activity.RESULT_CANCELED
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import app.injection.KeyManager
import com.belrelio.core.data.model.AKReturn
import com.belrelio.core.data.types.AKResultType
import com.belrelio.core.init.AKCore
import com.belrelio.core.module.main.MainActivity
import kotlinx.coroutines.runBlocking

class AKExternalAppResultContract : ActivityResultContract<Unit, Pair<AKResultType, Any?>>() {
    override fun createIntent(context: Context, input: Unit): Intent {
        return Intent(context, MainActivity::class.java)
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Pair<AKResultType, Any?> {
        // runBlocking holds the thread calling parseResult until saveKey completes, before any
        // result code is read.
        runBlocking {
            KeyManager.saveKey("BEARER_TOKEN")
        }
        var type = AKResultType.CANCELED_BY_USER
        var akr: AKReturn? = null

        when (resultCode) {
            -2000, RESULT_CANCELED -> {
                type = AKResultType.CANCELED_BY_USER
            }
            1100 -> {
                akr = AKCore.result
                // Clearing the shared slot means a later parse gets null instead of this same
                // result again.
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

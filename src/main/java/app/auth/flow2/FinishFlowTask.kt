/*
 * Shows an ending message, pauses 900 ms, then returns the stored instance id under result code
 * 1100 and finishes the activity.
 */
package app.auth.flow2

import android.content.Intent
import com.belrelio.core.R
import com.belrelio.core.data.model.AKReturn
import com.belrelio.core.init.AKCore
import com.belrelio.core.module.main.MainActivity
import kotlinx.coroutines.delay

internal class FinishFlowTask(private val activity: MainActivity) {
    suspend fun run() {
        val end = activity.getString(R.string.ak_core_ui_ending_flow)
        MainActivity.showProcessingMessage(activity, end)
        delay(900L)
        val data = Intent()
        // Empty string when no result or no id is stored.
        val result = AKCore.result?.instanceId ?: ""
        data.putExtra("instance", result)
        activity.setResult(1100, data)
        activity.finish()
    }
}

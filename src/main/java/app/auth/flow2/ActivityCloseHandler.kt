/*
 * Closes the main activity with a cancelled result and a fade transition, whatever success flag it
 * receives.
 */
package app.auth.flow2

import android.app.Activity
import com.belrelio.core.R
import com.belrelio.core.module.main.MainActivity

class ActivityCloseHandler(private val activity: MainActivity) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        activity.setResult(Activity.RESULT_CANCELED)
        activity.finish()
        activity.overridePendingTransition(R.anim.ak_fade_in, R.anim.ak_fade_out)
    }
}

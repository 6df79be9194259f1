/*
 * Once the activity is started, runs ShowTextAnimation with the given token.
 */
package app.auth.flow2

import androidx.lifecycle.whenStarted
import com.belrelio.core.module.main.MainActivity

suspend fun runActivityFlow(activity: MainActivity, token: String) {
    activity.whenStarted {
        ShowTextAnimation(activity, token).run()
    }
}

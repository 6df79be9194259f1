/*
 * Swaps the processing text on the activity's binding with fade-out and fade-in animations,
 * posting the work to the UI thread because views must be touched there.
 */
package app.auth.flow2

import android.view.animation.AnimationUtils
import com.belrelio.core.R
import com.belrelio.core.module.main.MainActivity

internal class ShowTextAnimation(
    private val activity: MainActivity,
    private val text: String,
) {
    fun run() {
        activity.runOnUiThread {
            showAnimatedText(activity, text)
        }
    }

    companion object {
        /**
         * Must run on the UI thread; run() ensures that.
         */
        fun showAnimatedText(activity: MainActivity, text: String) {
            val inAnim = AnimationUtils.loadAnimation(activity, R.anim.ak_fade_in)
            val outAnim = AnimationUtils.loadAnimation(activity, R.anim.ak_fade_out)

            // A missing binding throws rather than being skipped.
            val binding = activity.getBinding()
                ?: throw UninitializedPropertyAccessException("lateinit property binding has not been initialized")
            binding.processingDataTextView.startAnimation(outAnim)
            binding.processingDataTextView.text = text
            binding.processingDataTextView.startAnimation(inAnim)
        }

    }
}

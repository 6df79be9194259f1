/*
 * Fills the confirm screen from fetched params: it loads the HTML body into the web view, swaps
 * the loading layout for the main one, and shows the confirm and cancel buttons only when their
 * labels are present.
 */
package app.confirm

import android.view.View
import com.belrelio.core.module.confirm.ConfirmActivity
import com.belrelio.core.module.confirm.entity.ConfirmResponse

class ConfirmParamsRenderer(private val activity: ConfirmActivity) : (ConfirmResponse.Default.Params) -> Unit {
    override fun invoke(params: ConfirmResponse.Default.Params) { renderParams(params) }

    private fun renderParams(params: ConfirmResponse.Default.Params) {
        val binding = activity.binding
        // This throws if body is null, although loadConfirmParams only passes on params whose body
        // is non-empty.
        binding.webView.loadData(params.body!!, "text/html", "UTF-8")
        binding.constraintLayoutMain.visibility = View.VISIBLE
        binding.constraintLayoutLoading.visibility = View.GONE

        activity.confirmButton.visibility =
            if (params.confirm != null) View.VISIBLE else View.GONE
        // The spacer is tied to cancel, not to confirm.
        activity.space.visibility =
            if (params.cancel != null) View.VISIBLE else View.GONE
        activity.cancelButton.visibility =
            if (params.cancel != null) View.VISIBLE else View.GONE

        activity.runOnUiThread {
            activity.confirmButton.text = params.confirm
            activity.cancelButton.text = params.cancel
        }
    }

}

/*
 * Toggles FileViewerActivity's binding whenever a page load finishes, hiding the main layout and
 * showing the web view layout each time.
 */
package app.fileviewer

import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.view.isVisible
import com.belrelio.core.module.fileViewer.FileViewerActivity

/**
 * Shows the document viewer over the file list once the page has loaded.
 */
class ViewerWebClient(private val activity: FileViewerActivity) : WebViewClient() {
    override fun onPageFinished(view: WebView?, url: String?) {
        activity.binding.constraintLayoutMain.isVisible = false
        activity.binding.constraintLayoutWebView.isVisible = true
    }
}

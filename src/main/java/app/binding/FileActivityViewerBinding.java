/*
 * Inflates the file viewer layout and exposes its ConstraintLayout root plus twelve required child
 * views as final fields. inflate checks every child in a fixed order from closeWebViewButton to
 * webView, nesting each lookup inside the previous success. It returns a binding only when all
 * twelve are found; otherwise it throws a NullPointerException naming the first missing ID. Unlike
 * the confirm binding, the close button here is required and stored. getRoot and getRootLayout
 * both return the root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belrelio.core.R;

public final class FileActivityViewerBinding implements ViewBinding {
    public final Button closeWebViewButton;
    /**
     * Declared as RelativeLayout while the two fields below are ConstraintLayout; each field type
     * must match the view type in the layout, or the cast in inflate throws ClassCastException.
     */
    public final RelativeLayout constraintLayoutLoading;
    public final ConstraintLayout constraintLayoutMain;
    public final ConstraintLayout constraintLayoutWebView;
    public final TextView descriptionTextView;
    public final ImageView fileImageView;
    public final TextView havingTroubleDocumentTextView;
    public final ImageView imageView;
    public final TextView processingDataTextView;
    public final ProgressBar progressBar;
    public final ConstraintLayout rootLayout;
    /**
     * Looked up through R.id.recycler_view, whose spelling differs from the field name, so a
     * change to that XML ID must be matched in inflate.
     */
    public final RecyclerView recyclerView;
    public final WebView webView;

    /**
     * Public and takes every view directly, so a binding can be built without inflating; no
     * argument is null-checked here, so the guarantees of inflate do not hold for such instances.
     */
    public FileActivityViewerBinding(ConstraintLayout rootLayout, Button closeWebViewButton, RelativeLayout constraintLayoutLoading, ConstraintLayout constraintLayoutMain, ConstraintLayout constraintLayoutWebView, TextView descriptionTextView, ImageView fileImageView, TextView havingTroubleDocumentTextView, ImageView imageView, TextView processingDataTextView, ProgressBar progressBar, RecyclerView recyclerView, WebView webView) {
        this.rootLayout = rootLayout;
        this.closeWebViewButton = closeWebViewButton;
        this.constraintLayoutLoading = constraintLayoutLoading;
        this.constraintLayoutMain = constraintLayoutMain;
        this.constraintLayoutWebView = constraintLayoutWebView;
        this.descriptionTextView = descriptionTextView;
        this.fileImageView = fileImageView;
        this.havingTroubleDocumentTextView = havingTroubleDocumentTextView;
        this.imageView = imageView;
        this.processingDataTextView = processingDataTextView;
        this.progressBar = progressBar;
        this.recyclerView = recyclerView;
        this.webView = webView;
    }

    public ConstraintLayout getRootLayout() {
        return this.rootLayout;
    }

    public static FileActivityViewerBinding inflate(LayoutInflater layoutInflater) {
        // Inflated with no parent and not attached; the caller attaches getRoot() itself.
        View rootView = layoutInflater.inflate(R.layout.ak_file_activity_viewer, null, false);
        // i tracks the ID being checked so that the final throw can report which view was absent;
        // once one lookup returns null, none of the later ones run.
        int i = R.id.closeWebViewButton;
        Button closeWebViewButton = (Button) ViewBindings.findChildViewById(rootView, i);
        if (closeWebViewButton != null) {
            i = R.id.constraintLayoutLoading;
            RelativeLayout constraintLayoutLoading = (RelativeLayout) ViewBindings.findChildViewById(rootView, i);
            if (constraintLayoutLoading != null) {
                i = R.id.constraintLayoutMain;
                ConstraintLayout constraintLayoutMain = (ConstraintLayout) ViewBindings.findChildViewById(rootView, i);
                if (constraintLayoutMain != null) {
                    i = R.id.constraintLayoutWebView;
                    ConstraintLayout constraintLayoutWebView = (ConstraintLayout) ViewBindings.findChildViewById(rootView, i);
                    if (constraintLayoutWebView != null) {
                        i = R.id.descriptionTextView;
                        TextView descriptionTextView = (TextView) ViewBindings.findChildViewById(rootView, i);
                        if (descriptionTextView != null) {
                            i = R.id.fileImageView;
                            ImageView fileImageView = (ImageView) ViewBindings.findChildViewById(rootView, i);
                            if (fileImageView != null) {
                                i = R.id.havingTroubleDocumentTextView;
                                TextView havingTroubleDocumentTextView = (TextView) ViewBindings.findChildViewById(rootView, i);
                                if (havingTroubleDocumentTextView != null) {
                                    i = R.id.imageView;
                                    ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, i);
                                    if (imageView != null) {
                                        i = R.id.processingDataTextView;
                                        TextView processingDataTextView = (TextView) ViewBindings.findChildViewById(rootView, i);
                                        if (processingDataTextView != null) {
                                            i = R.id.progressBar;
                                            ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, i);
                                            if (progressBar != null) {
                                                i = R.id.recycler_view;
                                                RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, i);
                                                if (recyclerView != null) {
                                                    i = R.id.webView;
                                                    WebView webView = (WebView) ViewBindings.findChildViewById(rootView, i);
                                                    if (webView != null) {
                                                        // The root cast assumes the layout's top element is
                                                        // a ConstraintLayout; otherwise ClassCastException
                                                        // is thrown rather than the missing-view error.
                                                        return new FileActivityViewerBinding((ConstraintLayout) rootView, closeWebViewButton, constraintLayoutLoading, constraintLayoutMain, constraintLayoutWebView, descriptionTextView, fileImageView, havingTroubleDocumentTextView, imageView, processingDataTextView, progressBar, recyclerView, webView);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. Example: with all views present except
        // recycler_view, i is R.id.recycler_view and the message ends in its resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }

    @Override
    public View getRoot() {
        // Same object as getRootLayout, typed as View to satisfy ViewBinding.
        return this.rootLayout;
    }
}

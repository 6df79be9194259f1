/*
 * Inflates the confirm screen layout and keeps typed references to its root and six child views,
 * so callers reach them without repeated lookups. inflate is the normal entry point. It inflates
 * without a parent and looks up each required child by ID in a fixed order. It builds the binding
 * only when all children are present, and otherwise throws a NullPointerException naming the first
 * missing ID. getRoot and getRootLayout return the same root view.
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

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belrelio.core.R;

public final class ConfirmActivityBinding implements ViewBinding {
    public final RelativeLayout rootLayout;
    public final RelativeLayout constraintLayoutLoading;
    public final RelativeLayout constraintLayoutMain;
    public final ImageView imageView;
    public final TextView processingDataTextView;
    public final ProgressBar progressBar;
    public final WebView webView;

    public ConfirmActivityBinding(RelativeLayout rootLayout, RelativeLayout constraintLayoutLoading, RelativeLayout constraintLayoutMain, ImageView imageView, TextView processingDataTextView, ProgressBar progressBar, WebView webView) {
        this.rootLayout = rootLayout;
        this.constraintLayoutLoading = constraintLayoutLoading;
        this.constraintLayoutMain = constraintLayoutMain;
        this.imageView = imageView;
        this.processingDataTextView = processingDataTextView;
        this.progressBar = progressBar;
        this.webView = webView;
    }

    public RelativeLayout getRootLayout() {
        return this.rootLayout;
    }

    public static ConfirmActivityBinding inflate(LayoutInflater layoutInflater) {
        // Inflated with no parent and not attached, so the caller must attach getRoot() itself,
        // for example through setContentView; layout params on the root are not resolved against
        // any parent here.
        View rootView = layoutInflater.inflate(R.layout.ak_confirm_activity, null, false);
        // The buttons are looked up but not required.
        Button cancelButton = (Button) ViewBindings.findChildViewById(rootView, R.id.cancelButton);
        Button confirmButton = (Button) ViewBindings.findChildViewById(rootView, R.id.confirmButton);
        // i always holds the ID of the lookup in progress and each lookup runs only after the
        // previous one succeeded, so when a check fails the throw at the end names exactly that
        // view.
        int i = R.id.constraintLayoutLoading;
        RelativeLayout constraintLayoutLoading = (RelativeLayout) ViewBindings.findChildViewById(rootView, i);
        if (constraintLayoutLoading != null) {
            i = R.id.constraintLayoutMain;
            RelativeLayout constraintLayoutMain = (RelativeLayout) ViewBindings.findChildViewById(rootView, i);
            if (constraintLayoutMain != null) {
                i = R.id.imageView;
                ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, i);
                if (imageView != null) {
                    i = R.id.processingDataTextView;
                    TextView processingDataTextView = (TextView) ViewBindings.findChildViewById(rootView, i);
                    if (processingDataTextView != null) {
                        i = R.id.progressBar;
                        ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, i);
                        if (progressBar != null) {
                            i = R.id.webView;
                            WebView webView = (WebView) ViewBindings.findChildViewById(rootView, i);
                            if (webView != null) {
                                // The inflated root is cast to RelativeLayout; a layout whose top
                                // element has another type would throw ClassCastException here
                                // instead of the missing-view error.
                                return new ConfirmActivityBinding((RelativeLayout) rootView, constraintLayoutLoading, constraintLayoutMain, imageView, processingDataTextView, progressBar, webView);
                            }
                        }
                    }
                }
            }
        }
        // Example: if every view but webView is found, i is R.id.webView and the message ends with
        // that ID's full resource name in package:id/entry form.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }

    @Override
    public View getRoot() {
        return this.rootLayout;
    }
}

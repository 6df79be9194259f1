/*
 * Inflates the main screen layout and binds three required children (an image, a text view and a
 * progress bar) under a RelativeLayout root. inflate throws a NullPointerException naming the
 * first missing ID.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belrelio.core.R;

public final class MainActivityBinding implements ViewBinding {
    public final RelativeLayout mainLayout;
    public final ImageView imageView;
    public final TextView processingDataTextView;
    public final ProgressBar progressBar;
    public final RelativeLayout rootLayout;

    public MainActivityBinding(RelativeLayout rootLayout, RelativeLayout mainLayout, ImageView imageView, TextView processingDataTextView, ProgressBar progressBar) {
        this.rootLayout = rootLayout;
        this.mainLayout = mainLayout;
        this.imageView = imageView;
        this.processingDataTextView = processingDataTextView;
        this.progressBar = progressBar;
    }

    public RelativeLayout getRootLayout() {
        return this.rootLayout;
    }

    public static MainActivityBinding inflate(LayoutInflater layoutInflater) {
        View rootView = layoutInflater.inflate(R.layout.ak_main_activity, null, false);
        // The root is cast before any child lookup, so a layout with another root type fails with
        // ClassCastException before any missing-view check runs.
        RelativeLayout rootLayout = (RelativeLayout) rootView;
        int i = R.id.imageView;
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, i);
        if (imageView != null) {
            i = R.id.processingDataTextView;
            TextView processingDataTextView = (TextView) ViewBindings.findChildViewById(rootView, i);
            if (processingDataTextView != null) {
                i = R.id.progressBar;
                ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, i);
                if (progressBar != null) {
                    // The root is passed twice, so mainLayout and rootLayout are the same view
                    // object; no separate ID is looked up for mainLayout.
                    return new MainActivityBinding(rootLayout, rootLayout, imageView, processingDataTextView, progressBar);
                }
            }
        }
        // i holds the ID of the failed lookup; for example, it is R.id.progressBar when only that
        // view is missing.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }

    @Override
    public View getRoot() {
        return this.rootLayout;
    }
}

/*
 * Binds an already inflated loading panel view, checking its three required children and holding
 * them with the panel itself; it inflates nothing, so the caller supplies the view, as
 * CardCaptureActivityBinding does.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belrelio.cardcapture.R;

public final class LoadFragmentBinding implements ViewBinding {
    public final RelativeLayout rootView;

    /**
     * rootView and containerLayout receive the same RelativeLayout from bind, so they are two
     * names for one view.
     */
    public final RelativeLayout containerLayout;
    public final ImageView imageView;

    public final TextView processingDataTextView;
    public final ProgressBar progressBar;

    public LoadFragmentBinding(RelativeLayout relativeLayout, RelativeLayout relativeLayout2,
                               ImageView imageView, TextView textView, ProgressBar progressBar) {
        this.rootView = relativeLayout;
        this.containerLayout = relativeLayout2;
        this.imageView = imageView;
        this.processingDataTextView = textView;
        this.progressBar = progressBar;
    }

    public static LoadFragmentBinding bind(View view) {
        // The passed view is cast directly, so anything other than a RelativeLayout throws
        // ClassCastException before any lookup.
        RelativeLayout relativeLayout = (RelativeLayout) view;
        int i = R.id.imageView;
        ImageView imageView = ViewBindings.findChildViewById(view, i);
        if (imageView != null) {
            i = R.id.processingDataTextView;
            TextView processingDataTextView = ViewBindings.findChildViewById(view, i);
            if (processingDataTextView != null) {
                i = R.id.progressBar;
                ProgressBar progressBar = ViewBindings.findChildViewById(view, i);
                if (progressBar != null) {
                    return new LoadFragmentBinding(relativeLayout, relativeLayout, imageView, processingDataTextView,
                            progressBar);
                }
            }
        }
        // i holds the ID of the failed lookup; if progressBar is missing, the message names
        // R.id.progressBar.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @Override
    public View getRoot() {
        return this.rootView;
    }
}

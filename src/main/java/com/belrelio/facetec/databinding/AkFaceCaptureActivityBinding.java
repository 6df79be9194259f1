/*
 * View binding for the face capture layout. inflate builds the view tree, looks up the three
 * required children by id, and returns a binding with direct references to them, or throws naming
 * the first id it could not find. The root RelativeLayout is stored twice, as rootLayout and as
 * container, and getRoot returns it.
 */
package com.belrelio.facetec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belrelio.facetec.R;

public final class AkFaceCaptureActivityBinding implements ViewBinding {
    public final RelativeLayout container;
    public final ImageView imageView;
    public final TextView processingDataTextView;
    public final ProgressBar progressBar;
    public final RelativeLayout rootLayout;

    public AkFaceCaptureActivityBinding(RelativeLayout rootLayout, RelativeLayout container, ImageView imageView, TextView processingDataTextView, ProgressBar progressBar) {
        this.rootLayout = rootLayout;
        this.container = container;
        this.imageView = imageView;
        this.processingDataTextView = processingDataTextView;
        this.progressBar = progressBar;
    }

    public static AkFaceCaptureActivityBinding inflate(LayoutInflater layoutInflater) {
        // Inflated with no parent and attachToRoot false, so the returned view is the layout's own
        // root, detached, with no parent to build its layout params against.
        View rootView = layoutInflater.inflate(R.layout.ak_face_capture_activity, null, false);
        RelativeLayout rootLayout = (RelativeLayout) rootView;
        // i always holds the id being searched, so when a lookup fails the message below names
        // that view's resource, for example the progressBar id when only it is missing.
        int i = R.id.imageView;
        // findChildViewById searches the root's children and their descendants, never the root
        // itself.
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, i);
        if (imageView != null) {
            i = R.id.processingDataTextView;
            TextView processingDataTextView = (TextView) ViewBindings.findChildViewById(rootView, i);
            if (processingDataTextView != null) {
                i = R.id.progressBar;
                ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, i);
                if (progressBar != null) {
                    return new AkFaceCaptureActivityBinding(rootLayout, rootLayout, imageView, processingDataTextView, progressBar);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }

    @Override
    public RelativeLayout getRoot() {
        return this.rootLayout;
    }
}

/*
 * Inflates the capture screen layout and gathers its required child views into final fields, so
 * callers reach each widget without repeated lookups. inflate checks the children in a fixed order
 * and either returns a binding built from all of them or throws, so a binding returned by inflate
 * has no null field. getRoot hands back the root ConstraintLayout for the caller to attach.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belrelio.cardcapture.R;

public final class AkCaptureActivityBinding implements ViewBinding {
    /**
     * The inflated layout's top view, cast to ConstraintLayout in inflate.
     */
    public final ConstraintLayout rootView;

    public final ImageButton cameraCaptureButton;
    public final ImageButton captureCloseButton;
    public final TextView currentStepText;
    public final TextView processingDataTextView;
    public final ProgressBar progressBar;
    public final View referenceView;
    public final LinearLayout viewContainer;
    public final PreviewView viewFinder;

    /**
     * Stores the views as given without checks; inflate passes them in the order it looked them
     * up.
     */
    public AkCaptureActivityBinding(ConstraintLayout constraintLayout, ImageButton imageButton,
                                    ImageButton imageButton2, TextView textView, TextView textView2,
                                    ProgressBar progressBar, View view, LinearLayout linearLayout,
                                    PreviewView previewView) {
        this.rootView = constraintLayout;
        this.cameraCaptureButton = imageButton;
        this.captureCloseButton = imageButton2;
        this.currentStepText = textView;
        this.processingDataTextView = textView2;
        this.progressBar = progressBar;
        this.referenceView = view;
        this.viewContainer = linearLayout;
        this.viewFinder = previewView;
    }

    public static AkCaptureActivityBinding inflate(LayoutInflater inflater) {
        // Inflates with no parent and without attaching, so the caller decides where the root
        // goes.
        View view = inflater.inflate(R.layout.ak_capture_activity, null, false);
        // i is set to each ID just before its lookup, so when a lookup fails the exception names
        // that ID.
        int i = R.id.cameraBottomView;
        // cameraBottomView must exist but is not kept in a field; instructionContainer below is
        // treated the same way.
        if (ViewBindings.findChildViewById(view, i) != null) {
            i = R.id.camera_capture_button;
            ImageButton imageButton = ViewBindings.findChildViewById(view, i);
            if (imageButton != null) {
                i = R.id.captureClose;
                ImageButton imageButton2 = ViewBindings.findChildViewById(view, i);
                if (imageButton2 != null) {
                    i = R.id.currentStep;
                    TextView textView = ViewBindings.findChildViewById(view, i);
                    if (textView != null) {
                        i = R.id.instructionContainer;
                        if (ViewBindings.findChildViewById(view, i) != null) {
                            i = R.id.processingDataTextView;
                            TextView textView2 = ViewBindings.findChildViewById(view, i);
                            if (textView2 != null) {
                                i = R.id.progressBar;
                                ProgressBar progressBar = ViewBindings.findChildViewById(view, i);
                                if (progressBar != null) {
                                    i = R.id.reference;
                                    View referenceView = ViewBindings.findChildViewById(view, i);
                                    if (referenceView != null) {
                                        i = R.id.viewContainer;
                                        LinearLayout viewContainer = ViewBindings.findChildViewById(view, i);
                                        if (viewContainer != null) {
                                            i = R.id.viewFinder;
                                            PreviewView viewFinder = ViewBindings.findChildViewById(view, i);
                                            if (viewFinder != null) {
                                                // The root is cast to ConstraintLayout, so a layout
                                                // with a different root type would throw
                                                // ClassCastException here.
                                                return new AkCaptureActivityBinding((ConstraintLayout) view, imageButton,
                                                        imageButton2, textView, textView2, progressBar, referenceView,
                                                        viewContainer, viewFinder);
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
        // Reached only when some lookup returned null; for example, if captureClose is missing, i
        // still equals R.id.captureClose and the message carries its resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}

/*
 * Inflates the card capture layout and gathers its required child views, including a nested
 * loading panel, into final fields. inflate walks the children in a fixed order, binds the loading
 * panel through LoadFragmentBinding.bind, and either returns a binding built from every view it
 * found or throws a NullPointerException naming the first missing one. The root is kept as a plain
 * View rather than cast, and getRoot returns it.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belrelio.cardcapture.R;

public final class CardCaptureActivityBinding implements ViewBinding {
    /**
     * The inflated root, kept as a plain View, so no cast is made and any root type is accepted.
     */
    public final View rootView;

    public final RelativeLayout backContainer;
    public final TextView captureBackTextView;
    public final TextView captureFrontTextView;
    public final CardView cardBackContainer;
    public final ImageView cardBackImageView;
    public final ImageView cardBackRecapture;
    public final CardView cardFrontContainer;
    public final ImageView cardFrontImageView;
    public final ImageView cardFrontRecapture;
    /**
     * Set from the same root view as rootView, so both fields refer to one object.
     */
    public final View containerView;
    public final RelativeLayout fragmentContainer;
    public final RelativeLayout principalContainer;
    /**
     * Nested binding for the panel found at showLoadFragment; its own child views come from
     * LoadFragmentBinding.bind.
     */
    public final LoadFragmentBinding loadFragment;
    public final TextView titleTextView;

    /**
     * Assigns each argument to its field in parameter order with no checks; inflate passes view as
     * both the first and the eleventh argument.
     */
    public CardCaptureActivityBinding(View view, RelativeLayout relativeLayout, TextView textView, TextView textView2,
                                      CardView cardView, ImageView imageView, ImageView imageView2, CardView cardView3,
                                      ImageView imageView3, ImageView imageView4, View view2,
                                      RelativeLayout relativeLayout2, RelativeLayout relativeLayout3,
                                      LoadFragmentBinding loadFragmentBinding, TextView textView3) {
        this.rootView = view;
        this.backContainer = relativeLayout;
        this.captureBackTextView = textView;
        this.captureFrontTextView = textView2;
        this.cardBackContainer = cardView;
        this.cardBackImageView = imageView;
        this.cardBackRecapture = imageView2;
        this.cardFrontContainer = cardView3;
        this.cardFrontImageView = imageView3;
        this.cardFrontRecapture = imageView4;
        this.containerView = view2;
        this.fragmentContainer = relativeLayout2;
        this.principalContainer = relativeLayout3;
        this.loadFragment = loadFragmentBinding;
        this.titleTextView = textView3;
    }

    public static CardCaptureActivityBinding inflate(LayoutInflater inflater) {
        // Inflates with no parent and attachToRoot false, leaving placement of the root to the
        // caller.
        View view = inflater.inflate(R.layout.ak_card_capture_activity, null, false);
        // i tracks the ID of the current lookup, so the final exception can name whichever view
        // was absent.
        int i = R.id.backContainer;
        // backContainer is the first required view; if it is missing, no other lookup runs.
        RelativeLayout relativeLayout = ViewBindings.findChildViewById(view, i);
        if (relativeLayout != null) {
            i = R.id.captureBackTextView;
            TextView textView = ViewBindings.findChildViewById(view, i);
            if (textView != null) {
                i = R.id.captureFrontTextView;
                TextView textView2 = ViewBindings.findChildViewById(view, i);
                if (textView2 != null) {
                    i = R.id.cardBackContainer;
                    CardView cardView = ViewBindings.findChildViewById(view, i);
                    if (cardView != null) {
                        i = R.id.cardBackImageView;
                        ImageView imageView = ViewBindings.findChildViewById(view, i);
                        if (imageView != null) {
                            i = R.id.cardBackRecapture;
                            ImageView imageView2 = ViewBindings.findChildViewById(view, i);
                            if (imageView2 != null) {
                                i = R.id.cardFrontContainer;
                                CardView cardView2 = ViewBindings.findChildViewById(view, i);
                                if (cardView2 != null) {
                                    i = R.id.cardFrontImageView;
                                    ImageView imageView3 = ViewBindings.findChildViewById(view, i);
                                    if (imageView3 != null) {
                                        i = R.id.cardFrontRecapture;
                                        ImageView imageView4 = ViewBindings.findChildViewById(view, i);
                                        if (imageView4 != null) {
                                            i = R.id.fragmentContainer;
                                            RelativeLayout relativeLayout2 = ViewBindings.findChildViewById(view, i);
                                            if (relativeLayout2 != null) {
                                                i = R.id.principalContainer;
                                                RelativeLayout principalContainer = ViewBindings.findChildViewById(view, i);
                                                if (principalContainer != null) {
                                                    i = R.id.showLoadFragment;
                                                    // Found as a plain View first, then handed to bind,
                                                    // which looks up three children inside it.
                                                    View loadFragmentView = ViewBindings.findChildViewById(view, i);
                                                    if (loadFragmentView != null) {
                                                        // bind can throw its own NullPointerException naming
                                                        // a missing child of the loading panel, before
                                                        // titleTextView is ever checked.
                                                        LoadFragmentBinding loadFragment = LoadFragmentBinding.bind(loadFragmentView);
                                                        i = R.id.titleTextView;
                                                        TextView titleTextView = ViewBindings.findChildViewById(view, i);
                                                        if (titleTextView != null) {
                                                            // view is passed twice, as root and as
                                                            // containerView, and no separate child is looked up
                                                            // for containerView.
                                                            return new CardCaptureActivityBinding(view, relativeLayout, textView, textView2, cardView, imageView, imageView2,
                                                                    cardView2, imageView3, imageView4, view, relativeLayout2, principalContainer, loadFragment,
                                                                    titleTextView);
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
        }
        // Reached only after a failed lookup; for example, a missing cardFrontRecapture leaves i
        // at R.id.cardFrontRecapture, and getResourceName turns it into the readable name in the
        // message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @Override
    public View getRoot() {
        return this.rootView;
    }
}

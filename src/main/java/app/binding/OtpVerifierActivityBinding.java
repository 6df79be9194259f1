/*
 * Inflates the OTP verifier layout and binds its ConstraintLayout root plus ten looked-up child
 * views. inflate runs in two phases. It first checks that six code EditTexts, code_1 to code_6,
 * exist, without keeping references to them. It then checks the stored children in a fixed order.
 * Any missing view stops inflation with a NullPointerException that names its ID.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belrelio.core.R;

public final class OtpVerifierActivityBinding implements ViewBinding {
    /**
     * Declared as LinearLayout like codeLinearLayout; the cast in inflate must match the view type
     * in the layout.
     */
    public final LinearLayout codeConstraintLayout;
    public final LinearLayout codeLinearLayout;
    public final RelativeLayout constraintLayoutLoading;
    /**
     * Not looked up by ID: inflate passes the root for it, so it is the same object as rootLayout.
     */
    public final ConstraintLayout contentLayout;
    public final ImageView imageView;
    public final TextView otpFooterTextView;
    public final TextView otpMessageTextView;
    public final TextView processingDataTextView;
    public final ProgressBar progressBar;
    public final RelativeLayout relativeLayoutMain;
    public final ConstraintLayout rootLayout;
    public final TextView titleTextView;

    public OtpVerifierActivityBinding(ConstraintLayout rootLayout, LinearLayout codeConstraintLayout, LinearLayout codeLinearLayout, RelativeLayout constraintLayoutLoading, ConstraintLayout contentLayout, ImageView imageView, TextView otpFooterTextView, TextView otpMessageTextView, TextView processingDataTextView, ProgressBar progressBar, RelativeLayout relativeLayoutMain, TextView titleTextView) {
        this.rootLayout = rootLayout;
        this.codeConstraintLayout = codeConstraintLayout;
        this.codeLinearLayout = codeLinearLayout;
        this.constraintLayoutLoading = constraintLayoutLoading;
        this.contentLayout = contentLayout;
        this.imageView = imageView;
        this.otpFooterTextView = otpFooterTextView;
        this.otpMessageTextView = otpMessageTextView;
        this.processingDataTextView = processingDataTextView;
        this.progressBar = progressBar;
        this.relativeLayoutMain = relativeLayoutMain;
        this.titleTextView = titleTextView;
    }

    public ConstraintLayout getRootLayout() {
        return this.rootLayout;
    }

    public static OtpVerifierActivityBinding inflate(LayoutInflater layoutInflater) {
        // Inflated with no parent and not attached; the caller attaches the root itself.
        View rootView = layoutInflater.inflate(R.layout.ak_otp_verifier_activity, null, false);
        int i = R.id.code_1;
        // The assignments inside the condition update i before each lookup, and || stops at the
        // first null, so i names the first missing code field. For example, if code_4 is absent,
        // code_5 and code_6 are never looked up and the message names code_4.
        if (((EditText) ViewBindings.findChildViewById(rootView, i)) == null || ((EditText) ViewBindings.findChildViewById(rootView, (i = R.id.code_2))) == null || ((EditText) ViewBindings.findChildViewById(rootView, (i = R.id.code_3))) == null || ((EditText) ViewBindings.findChildViewById(rootView, (i = R.id.code_4))) == null || ((EditText) ViewBindings.findChildViewById(rootView, (i = R.id.code_5))) == null || ((EditText) ViewBindings.findChildViewById(rootView, (i = R.id.code_6))) == null) {
            // Thrown for the code fields alone, before any stored child is looked up.
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
        }
        i = R.id.codeConstraintLayout;
        LinearLayout codeConstraintLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, i);
        if (codeConstraintLayout != null) {
            i = R.id.codeLinearLayout;
            LinearLayout codeLinearLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, i);
            if (codeLinearLayout != null) {
                i = R.id.constraintLayoutLoading;
                RelativeLayout constraintLayoutLoading = (RelativeLayout) ViewBindings.findChildViewById(rootView, i);
                if (constraintLayoutLoading != null) {
                    // The root cast happens only after the first three stored children are found,
                    // so a wrong root type surfaces as ClassCastException only when those exist.
                    ConstraintLayout rootLayout = (ConstraintLayout) rootView;
                    i = R.id.imageView;
                    ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, i);
                    if (imageView != null) {
                        i = R.id.otpFooterTextView;
                        TextView otpFooterTextView = (TextView) ViewBindings.findChildViewById(rootView, i);
                        if (otpFooterTextView != null) {
                            i = R.id.otpMessageTextView;
                            TextView otpMessageTextView = (TextView) ViewBindings.findChildViewById(rootView, i);
                            if (otpMessageTextView != null) {
                                i = R.id.processingDataTextView;
                                TextView processingDataTextView = (TextView) ViewBindings.findChildViewById(rootView, i);
                                if (processingDataTextView != null) {
                                    i = R.id.progressBar;
                                    ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, i);
                                    if (progressBar != null) {
                                        i = R.id.relativeLayoutMain;
                                        RelativeLayout relativeLayoutMain = (RelativeLayout) ViewBindings.findChildViewById(rootView, i);
                                        if (relativeLayoutMain != null) {
                                            i = R.id.titleTextView;
                                            TextView titleTextView = (TextView) ViewBindings.findChildViewById(rootView, i);
                                            if (titleTextView != null) {
                                                // Arguments must follow the constructor's parameter
                                                // order; the first two children are both
                                                // LinearLayout, so swapping them would still compile
                                                // but bind the wrong views.
                                                return new OtpVerifierActivityBinding(rootLayout, codeConstraintLayout, codeLinearLayout, constraintLayoutLoading, rootLayout, imageView, otpFooterTextView, otpMessageTextView, processingDataTextView, progressBar, relativeLayoutMain, titleTextView);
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
        // Reached when any stored child is null; i was set just before that lookup, so the message
        // names it.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }

    @Override
    public View getRoot() {
        return this.rootLayout;
    }
}

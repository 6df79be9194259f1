/*
 * Builds a code-entry screen from the EditText children of codeLinearLayout, adds Send, Resend and
 * optional finish buttons in code, and styles everything from AKCore.custom. The activity itself
 * is the TextWatcher for every field, and each field has a key listener. The field the user is
 * typing in is found by its Editable, and previousText carries that field's text from
 * beforeTextChanged into afterTextChangedLogic. The companion functions take the activity
 * explicitly and reach its private binding, fields and viewModel. Handler objects built with the
 * activity are passed to OtpViewModel. onCreate must collect the fields, create the view model and
 * assign the buttons before bindClickListeners runs.
 */
package com.belrelio.core.module.otp

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider

import app.binding.OtpVerifierActivityBinding
import app.colors.ColorUtils
import app.otp.NextResponseHandler
import app.otp.OtpErrorAlertHandler
import app.otp.OtpResetOnError
import app.otp.OtpSentResultHandler
import app.otp.OtpTextReader
import app.otp.OtpViewModel
import ui.AppUtils

import com.belrelio.core.R
import com.belrelio.core.core.common.AKBaseActivity
import com.belrelio.core.core.common.AKEvents
import com.belrelio.core.data.model.serializable.NextResponse
import com.belrelio.core.init.AKCore

class OtpVerifierActivity : AKBaseActivity(), TextWatcher {

    private lateinit var binding: OtpVerifierActivityBinding

    /**
     * Holds the code fields in layout order, and a field's position here drives focus movement.
     * Items are typed as View, so every access casts back to EditText.
     */
    private val codeFields = ArrayList<View>()
    /**
     * Holds the text of the field being edited as it was just before the edit. It is one value
     * shared by all fields because they share this watcher.
     */
    private var previousText = ""
    private lateinit var sendCodeOtpButton: Button
    private lateinit var reSendCodeOtpButton: Button
    private lateinit var finishVerificationButton: Button
    private lateinit var space : View


    companion object {
        /**
         * Puts the response under the DATA extra and sets AK_SUCCESS as the result before
         * finishing, so the caller receives both together.
         */
        internal fun finishWithResult(activity: OtpVerifierActivity, nextResponse: NextResponse) {
            val bundle = Intent().apply {
                putExtra(activity.DATA, nextResponse)
            }
            activity.setResult(activity.AK_SUCCESS, bundle)
            activity.finish()
            activity.finishTransition()
        }

        /**
         * Reverses the loading state that verifyCode and resendCode switch on, showing the main
         * layout again.
         */
        internal fun hideLoading(activity: OtpVerifierActivity) {
            activity.binding.apply {
                constraintLayoutLoading.visibility = View.GONE
                relativeLayoutMain.visibility = View.VISIBLE
            }
        }

        /**
         * Returns the activity's own list rather than a copy, so changes through it affect focus
         * handling and verification.
         */
        internal fun getCodeFields(activity: OtpVerifierActivity): ArrayList<View> {
            return activity.codeFields
        }

        /**
         * Null LiveData values are dropped, so the callback only ever sees a non-null event.
         */
        internal fun invokeCallback(callback: (response: AKEvents) -> Unit, data: AKEvents?) {
            data?.let(callback)
        }

        /**
         * All fields share one watcher, so the loop finds the edited field by comparing the
         * Editable by reference with each field's editableText.
         */
        internal fun afterTextChangedLogic(activity: OtpVerifierActivity, s: Editable) {
            // On the last field this clears focus and hides the soft keyboard. On any other field
            // it focuses the next one with the cursor at its end.
            val advanceFocus = { index: Int ->

                if (index == activity.codeFields.size - 1) {
                    (activity.codeFields.get(index) as EditText).clearFocus()
                    val imm =
                        activity.getSystemService(Context.INPUT_METHOD_SERVICE) as
                                InputMethodManager

                    imm.hideSoftInputFromWindow((activity.codeFields.get(index) as EditText).windowToken, 0)
                } else {
                    (activity.codeFields.get(index + 1) as EditText).requestFocus()
                    (activity.codeFields.get(index + 1) as EditText).setSelection(
                        (activity.codeFields.get(index + 1) as EditText).length()
                    )
                }

            }

            for (i in 0 until activity.codeFields.size) {
                if (s === (activity.codeFields.get(i) as EditText).editableText) {
                    // An emptied field stops here without moving focus. Moving back on delete is
                    // done in handleCodeKey.
                    if (s.isBlank()) {
                        break
                    }

                    // Keeps only the newly typed character. Example: the field held "3" and the
                    // user types 7 after it, giving "37". The last char "7" differs from
                    // previousText "3", so the field becomes "7". If 7 is typed before the 3,
                    // giving "73", the last char "3" matches previousText, so the field becomes
                    // "7".
                    if (s.length >= 2) {
                        val char =
                            s.toString().substring(s.length - 1, s.length)
                        // setText here re-runs this watcher with one character, so focus moves on
                        // through the advanceFocus branch of that nested call rather than this one.
                        if (char != activity.previousText) {
                            (activity.codeFields.get(i) as EditText).setText(char)
                        } else {
                            (activity.codeFields.get(i) as EditText).setText(
                                s.toString()
                                    .substring(0, s.length - 1)
                            )
                        }
                    } else {
                        // A single character means the field is complete, so focus moves on.
                        advanceFocus(i)
                    }
                    break
                }
            }
        }

        /**
         * On a delete press in any field but the first, focus moves to the previous field with the
         * cursor at its end, whether or not the current field is empty.
         */
        internal fun handleCodeKey(
            index: Int,
            activity: OtpVerifierActivity,
            v: View,
            keyCode: Int,
            event: KeyEvent
        ): Boolean {
            // Only ACTION_DOWN is matched, so one press moves focus once instead of again on
            // key-up.
            if (keyCode == KeyEvent.KEYCODE_DEL && event.action == KeyEvent.ACTION_DOWN) {
                if (index != 0) {
                    (activity.codeFields.get(index - 1) as EditText).requestFocus()
                    (activity.codeFields.get(index - 1) as EditText).setSelection(
                        (activity.codeFields.get(index - 1) as EditText).length()
                    )
                }
            }
            // Returning false leaves the event unconsumed, so the field's normal key handling
            // still runs.
            return false
        }

        /**
         * Shows a cancelable confirmation alert tagged with CancelType.USER. The clicked view is
         * not read.
         */
        internal fun confirmFinish(activity: OtpVerifierActivity, view: View) {
            activity.showAlert(
                AKEvents.ConfirmFinishVerification,
                AKBaseActivity.CancelType.USER,
                isCancelableAlert = true
            )
        }

        /**
         * Builds the code by mapping each field index through OtpTextReader and joining the
         * results with no separator.
         */
        internal fun verifyCode(activity: OtpVerifierActivity, view: View) {
            val verifierToSend = (0 until activity.codeFields.size).joinToString(
                separator = "",
                transform = OtpTextReader(activity)
            )

            // Only a result of exactly six characters is submitted. Any other length shows a toast
            // and leaves the screen as it is.
            if(verifierToSend.length == 6){
                activity.binding.processingDataTextView.text = activity.getString(R.string.ak_core_otp_verifier_otp_code)
                // The loading overlay replaces the main layout until hideLoading is called.
                activity.binding.constraintLayoutLoading.visibility = View.VISIBLE
                activity.binding.relativeLayoutMain.visibility = View.GONE
                // Submits the code with one handler for the next response and one for resetting on
                // error, both bound to this activity.
                activity.viewModel.submitOtp(
                    verifierToSend,
                    NextResponseHandler(activity),
                    OtpResetOnError(activity)
                )
            }else{
                Toast.makeText(activity,activity.getString(R.string.ak_core_otp_not_valid), Toast.LENGTH_LONG).show()
            }
        }

        /**
         * Uses the same loading overlay as verifyCode with a different message, then asks the view
         * model to run its pre-process step with a handler for the sent result.
         */
        internal fun resendCode(activity: OtpVerifierActivity, view: View) {
            activity.binding.processingDataTextView.text = activity.getString(R.string.ak_core_otp_resend_otp_code)
            activity.binding.constraintLayoutLoading.visibility = View.VISIBLE
            activity.binding.relativeLayoutMain.visibility = View.GONE
            activity.viewModel.runPreProcess(OtpSentResultHandler(activity))
        }
    }

    /**
     * Assigned in setupViewModel. The companion functions read it, so they must not run before
     * onCreate reaches that call.
     */
    private lateinit var viewModel: OtpViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = OtpVerifierActivityBinding.inflate(layoutInflater)
        setContentView(binding.rootLayout)
        val parentLayout = binding.codeLinearLayout
        // Only direct children are scanned and non-EditText children are skipped, so a field's
        // index in codeFields can differ from its child index.
        for (i in 0 until parentLayout.childCount) {
            val childView = parentLayout.getChildAt(i)
            if (childView is EditText) {
                //Adding elements that are EditText
                codeFields.add(childView)
                // The index is captured per field so that each key listener knows its own
                // position.
                val index = codeFields.size - 1
                (codeFields[index] as EditText).addTextChangedListener(this)
                (codeFields[index] as EditText).setOnKeyListener { v, keyCode, event ->
                    handleCodeKey(
                        index,
                        this,
                        v,
                        keyCode,
                        event
                    )
                }
                //Current Style Rules
                //Fixing Background
                (codeFields[index] as EditText).setBackgroundResource(
                    AKCore.custom.otpCustomization.layoutBorderTextField
                )
                //Fixing Typeface
                if (AKCore.custom.textFontTypeface != null) {
                    (codeFields[index] as EditText).typeface = AKCore.custom.textFontTypeface
                }
            }
        }

        // Creates the view model before any button can trigger verifyCode or resendCode.
        setupViewModel()

        //Allow Send, ReSend and finish verification buttons
        val buttonsLayout = LinearLayout(this)
        val layoutParamsLinear = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )

        buttonsLayout.apply {
            layoutParams = layoutParamsLinear
            gravity = Gravity.CENTER
            orientation = LinearLayout.VERTICAL
            // The top padding comes from a dimension resource, while the bottom padding is 20 raw
            // pixels.
            setPadding(0,resources.getDimensionPixelSize(R.dimen.ak_core_margin),0,20)
        }

        //Creating Buttons
        val buttonSend = Button(this)
        val buttonReSend = Button(this)


        //Create Button Send
        buttonSend.text = getString(R.string.ak_core_otp_sendCodeOTP)
        // Setting dimensions attributes
        buttonSend.layoutParams = ViewGroup.LayoutParams(
            buttonSend.resources.getDimensionPixelSize(R.dimen.ak_core_button_small_width),
            buttonSend.resources.getDimensionPixelSize(R.dimen.ak_core_button_small_height)
        )
        buttonSend.isAllCaps = false
        // Setting Font
        buttonSend.typeface = AKCore.custom.buttonCustomization.fontTypeface
        val mButton =  AppUtils.styleButton(buttonSend, AKCore.custom.buttonCustomization.primaryBackgroundColor)
        mButton.textSize = AKCore.custom.buttonCustomization.textSize
        mButton.setTextColor(AKCore.custom.buttonCustomization.primaryTextColor)
        sendCodeOtpButton = buttonSend
        //Create Button ReSend
        // Add Space between buttons
        space = View(this);
        // The spacer is 20 raw pixels tall and separates the Send and Resend buttons.
        val spaceLayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 20)
        space.layoutParams = spaceLayoutParams
        buttonsLayout.addView(sendCodeOtpButton)
        buttonsLayout.addView(space)
        // Setting dimensions attributes
        buttonReSend.text = getString(R.string.ak_core_otp_resendCodeOTP)
        val layoutParams = ViewGroup.MarginLayoutParams(
            buttonReSend.resources.getDimensionPixelSize(R.dimen.ak_core_button_small_width),
            buttonReSend.resources.getDimensionPixelSize(R.dimen.ak_core_button_small_height))
        // This margin is in raw pixels, not dp.
        layoutParams.bottomMargin = 16
        buttonReSend.layoutParams = layoutParams
        buttonReSend.typeface = AKCore.custom.buttonCustomization.fontTypeface
        buttonReSend.isAllCaps = false
        val mReSend = AppUtils.styleButton(buttonReSend,AKCore.custom.buttonCustomization.secondaryBackgroundColor,true)
        mReSend.setTextColor(AKCore.custom.buttonCustomization.secondaryTextColor)
        reSendCodeOtpButton = buttonReSend
        buttonsLayout.addView(reSendCodeOtpButton)

        /*
        Create a button to finish verification
         */
        val finishButton = Button(this)
        // The id is generated at runtime because the button is not declared in the layout.
        finishButton.id = View.generateViewId()

        finishButton.text =
            finishButton.resources.getString(R.string.ak_core_finish_verification)
        // Hidden by default and made visible further down only when showFinishVerificationButton
        // is set.
        finishButton.visibility = View.GONE

        finishButton.isAllCaps = false
        // Color.parseColor throws IllegalArgumentException if the string from ColorUtils cannot be
        // parsed.
        finishButton.setBackgroundColor(Color.parseColor(ColorUtils.getColor(5)))
        finishButton.setTextColor(AKCore.custom.buttonCustomization.linkTextColorButton)

        val buttonParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        finishButton.layoutParams = buttonParams
        finishButton.textSize = AKCore.custom.buttonCustomization.textSize
        finishButton.typeface = AKCore.custom.buttonCustomization.fontTypeface
        finishButton.isAllCaps = false
        finishVerificationButton = finishButton

        //End Create Finish Button

        val relativeLayoutParamsFinish = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Anchors the finish button below otpFooterTextView inside relativeLayoutMain, with a
        // margin taken from a dimension resource.
        relativeLayoutParamsFinish.addRule(RelativeLayout.BELOW, R.id.otpFooterTextView)
        relativeLayoutParamsFinish.topMargin = resources.getDimensionPixelSize(R.dimen.ak_core_margin)

        val relativeLayoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.WRAP_CONTENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )

        // The button column is added to the code area, and the finish button is added to the main
        // layout.
        binding.codeConstraintLayout.addView(buttonsLayout, relativeLayoutParams)
        binding.relativeLayoutMain.addView(finishVerificationButton, relativeLayoutParamsFinish)

        //Current style rules
        //Fixing Typeface
        AKCore.custom.titleFontTypeface?.apply {
            // Runs only when a title typeface is configured, otherwise the layout's own fonts
            // stay.
            binding.processingDataTextView.typeface = this
            binding.titleTextView.typeface = this
        }
        AKCore.custom.textFontTypeface?.apply {
            binding.otpMessageTextView.typeface = this
            binding.otpFooterTextView.typeface = this
        }

        //Fixing Background
        binding.contentLayout.setBackgroundColor(
            AKCore.custom.otpCustomization.backgroundColor
        )
        binding.constraintLayoutLoading.run {
            // The loading overlay gets either the configured image or the plain background color,
            // depending on showBackgroundImage.
            if (AKCore.custom.showBackgroundImage) {
                setBackgroundResource(AKCore.custom.backgroundImage)
            } else {
                setBackgroundColor(AKCore.custom.backgroundColor)
            }
        }
        //Fixing Color of ProgressBar
        binding.progressBar.indeterminateDrawable.setTint(AKCore.custom.progressBarColor)

        //Fixing Text Colors
        binding.processingDataTextView.setTextColor(
            AKCore.custom.textColor
        )
        for (view in listOf(
            binding.otpMessageTextView,
            binding.otpFooterTextView,
            binding.titleTextView
        )) {
            view.setTextColor(
                AKCore.custom.otpCustomization.textColor
            )
        }

        // The logo resource is set even when hidden, and only its visibility depends on showLogo.
        binding.imageView.run {
            if (AKCore.custom.showLogo) {
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
            setBackgroundResource(AKCore.custom.logo)
        }

        binding.codeConstraintLayout.setBackgroundResource(
            AKCore.custom.otpCustomization.layoutBorder
        )

        if(AKCore.custom.otpCustomization.showFinishVerificationButton){
            finishVerificationButton.visibility = View.VISIBLE
        }

        //END Create start Otp Verifier Layout
        bindClickListeners()
    }

    /**
     * Must run after the three lateinit buttons are assigned, otherwise accessing them throws
     * UninitializedPropertyAccessException.
     */
    private fun bindClickListeners() {
        sendCodeOtpButton.setOnClickListener { verifyCode(this, it) }
        reSendCodeOtpButton.setOnClickListener { resendCode(this, it)  }
        finishVerificationButton.setOnClickListener {  confirmFinish(this, it) }
    }

    /**
     * Fires for every code field, and the shared logic works out which field changed.
     */
    override fun afterTextChanged(s: Editable) {
        afterTextChangedLogic(this, s)
    }

    private fun setupViewModel() {
        // A provider scoped to this activity returns the same OtpViewModel across configuration
        // changes.
        viewModel = ViewModelProvider(this).get(OtpViewModel::class.java)
        val callback = OtpErrorAlertHandler(this)
        // Observing with the activity as lifecycle owner delivers events only while it is at least
        // started, each passed to the error alert handler.
        viewModel.liveData.observe(this) { data ->
            invokeCallback(callback, data)
        }
    }

    /**
     * Records the field's text before the change so afterTextChangedLogic can tell the new
     * character from the old one.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        previousText = s.toString()
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }
}

/*
 * Runs a two-sided document capture screen. It builds the capture, send and exit buttons in code,
 * opens a camera activity for one side at a time, shows each returned image, and enables sending
 * once the required sides exist. The side to capture and the captured images pass through the
 * shared CardCaptureState object; the camera contract itself returns only a ResponseType. Sending
 * shows a loading screen and runs processCapture. Leaving the screen returns either a NextResponse
 * with AK_SUCCESS or KEY_EVENT_CANCEL.
 */
package com.belrelio.cardcapture.module.cardCapture

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.annotation.StringRes
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.cardcapture.CardCaptureState
import app.cardcapture.CardCaptureViewModel
import app.cardcapture.CaptureParamsHandler
import app.cardcapture.ErrorAlertHandler
import app.cardcapture.processCapture
import app.cardcapture.setupCardCapture
import app.databinding.CardCaptureActivityBinding
import app.databinding.LoadFragmentBinding
import capture.result.CameraCaptureContract
import app.util.BitmapUtils
import com.belrelio.cardcapture.R
import com.belrelio.cardcapture.data.serializable.NextResponse
import com.belrelio.cardcapture.data.types.CaptureDocType
import com.belrelio.cardcapture.data.types.ResponseType
import com.belrelio.cardcapture.init.AKCardCapture
import com.belrelio.cardcapture.module.cardCapture.components.CameraCaptureActivity
import com.belrelio.cardcapture.ui.customization.Colors
import com.belrelio.core.core.common.AKBaseActivity
import com.belrelio.core.core.common.AKEvents
import com.belrelio.core.data.types.AKExternalStepType
import kotlinx.coroutines.launch

/**
 * Several views and collaborators are lateinit fields filled during setupCardCapture, so reading
 * any of them earlier throws UninitializedPropertyAccessException.
 */
class CardCaptureActivity : AKBaseActivity() {

    /**
     * Passed to CardCaptureState.maxSizeKb before every capture, so each side is limited to
     * 2048 KB.
     */
    var maxSizeKb: Int = 2048

    /**
     * Picks only the loading label in onSendImages. updateCapturedImage does not read this field
     * and works out its own local from captureDocType.
     */
    var isIdCard = true

    /**
     * Decides which send-enable rule updateCapturedImage applies and is passed to loadParams, so
     * it must be assigned before requestStepData runs and before the first capture result arrives.
     */
    lateinit var stepType : AKExternalStepType
    lateinit var viewModel: CardCaptureViewModel
    lateinit var binding : CardCaptureActivityBinding

    /**
     * Read only when stepType is DOCUMENT_VERIFIER, where it decides whether one side or two sides
     * are needed.
     */
    lateinit var captureDocType: CaptureDocType
    private lateinit var captureFrontButton : Button
    private lateinit var captureBackButton : Button
    lateinit var sendImagesButton : Button
    private lateinit var finishVerificationButton : Button

    /**
     * Registered while the activity is being constructed, as registerForActivityResult requires. A
     * null result is ignored and leaves the screen unchanged.
     */
    private val captureLauncher: ActivityResultLauncher<AppCompatActivity> =
            registerForActivityResult(CameraCaptureContract()) { result ->
                if (result != null) {
                    onCaptureResult(result)
                }
            }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Clears captures left in the shared state from an earlier run. Without this,
        // updateCapturedImage would count stale images as present and could enable sending too
        // early.
        CardCaptureState.frontRequest = null
        CardCaptureState.backRequest = null

        // Order matters (setupCardCapture). applyCustomization creates the capture, send and exit
        // buttons that setClickListeners wires up, and initViewModel assigns viewModel before
        // requestStepData uses it.
        lifecycleScope.launch {
            setupCardCapture()
        }
    }

    /**
     * On back, the result is set to KEY_EVENT_CANCEL and the activity finishes before the key
     * reaches the superclass. All other keys go straight to the superclass.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(KEY_EVENT_CANCEL)
            finish()
            finishTransition()
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Returns the next step to the caller under the DATA extra with AK_SUCCESS, then finishes with
     * the shared exit transition.
     */
    fun finishWithResponse(nextResponse: NextResponse) {
        val intent = Intent()
        intent.putExtra(DATA, nextResponse)

        setResult(AK_SUCCESS, intent)
        finish()
        finishTransition()
    }

    /**
     * The recapture path runs on the process callback's thread, so the view reset is posted to the
     * main thread.
     */
    fun resetViewsOnUiThread() {
        runOnUiThread {
            resetCaptureViews()
        }
    }

    /**
     * The first capture buttons and the recapture views launch the same flow for their side, so
     * tapping a recapture view replaces that side's image in CardCaptureState.
     */
    fun setClickListeners() {
        setCaptureClickListener(captureFrontButton, ResponseType.FRONT)
        setCaptureClickListener(captureBackButton, ResponseType.BACK)
        setCaptureClickListener(binding.cardFrontRecapture, ResponseType.FRONT)
        setCaptureClickListener(binding.cardBackRecapture, ResponseType.BACK)
        sendImagesButton.setOnClickListener(::onSendImages)
        finishVerificationButton.setOnClickListener(::onExitClick)
    }

    /**
     * The launch input is only a new CameraCaptureActivity instance, so the side and size limit
     * reach the capture flow only through CardCaptureState and must be written before launch.
     */
    private fun setCaptureClickListener(button: View, responseType: ResponseType) {
        button.setOnClickListener {
            // Pass the side to capture and the size limit
            CardCaptureState.responseType = responseType
            CardCaptureState.maxSizeKb = maxSizeKb

            // Launch camera capture activity
            captureLauncher.launch(CameraCaptureActivity())
        }
    }

    /**
     * Switches the UI to the loading screen first, then starts processCapture. For example, with
     * isIdCard false the passport processing label is shown.
     */
    private fun onSendImages(view: View) {
        showLoadingMessage(if (isIdCard) R.string.ak_card_process else R.string.ak_card_passport_process)
        launchVerification()
    }

    /**
     * Ends the screen the same way as a back press, with KEY_EVENT_CANCEL and the finish
     * transition.
     */
    private fun onExitClick(view: View) {
        setResult(KEY_EVENT_CANCEL)
        finish()
        finishTransition()
    }

    /**
     * Maps the returned side to its capture button, recapture view and image view.
     * NO_CAMERA_AVAILABLE shows a device error alert with CancelType.USER instead, and any other
     * value returns without changing the screen.
     */
    private fun onCaptureResult(responseType: ResponseType?) {
        if (responseType != null) {
            val button : Button
            val captureImageView : ImageView
            val capturedImage : ImageView

            when (responseType) {
                ResponseType.FRONT -> {
                    button = captureFrontButton
                    captureImageView = binding.cardFrontRecapture
                    capturedImage = binding.cardFrontImageView
                }
                ResponseType.BACK -> {
                    button = captureBackButton
                    captureImageView = binding.cardBackRecapture
                    capturedImage = binding.cardBackImageView
                }
                ResponseType.NO_CAMERA_AVAILABLE -> {
                    // Fills the title and message on AKEvents.DynamicError from string resources
                    // before it is handed to showAlert.
                    showAlert(AKEvents.DynamicError.apply {
                        title = getString(R.string.ak_card_alert_device_error_title)
                        rawValue = getString(R.string.ak_card_event_no_camera_available)
                    }, AKBaseActivity.CancelType.USER)

                    return
                }
                else -> return
            }

            updateCapturedImage(responseType, button, captureImageView, capturedImage)
        }
    }

    /**
     * Observed with this activity as the lifecycle owner, so events are delivered only while it is
     * active. Every emitted event is shown as an alert.
     */
    fun initViewModel() {
        viewModel = ViewModelProvider(this).get(CardCaptureViewModel::class.java)
        viewModel.getEvents().observe(this, ErrorAlertHandler(this))
    }

    /**
     * CaptureParamsHandler receives the loaded parameters for this activity; viewModel and
     * stepType must both be assigned by this point.
     */
    fun requestStepData() {
        viewModel.loadParams(stepType, CaptureParamsHandler(this))
    }

    /**
     * Runs in lifecycleScope, so processCapture is cancelled if the activity is destroyed while it
     * is still running.
     */
    fun launchVerification() {
        lifecycleScope.launch {
            processCapture()
        }
    }

    /**
     * Resource id 0 clears each image. The recapture views are hidden and the capture buttons
     * shown again, but CardCaptureState and the send button's enabled state are left unchanged.
     */
    private fun resetCaptureViews() {
        binding.cardFrontImageView.setImageResource(0)
        binding.cardBackImageView.setImageResource(0)
        binding.cardFrontRecapture.visibility = View.GONE
        binding.cardBackRecapture.visibility = View.GONE
        captureFrontButton.visibility = View.VISIBLE
        captureBackButton.visibility = View.VISIBLE
    }

    /**
     * Public entry point that other setup and processing code uses to reach the private loading
     * screen.
     */
    fun showLoadingMessage(@StringRes stringRes: Int) {
        showLoadingScreen(stringRes)
    }

    /**
     * Hides the capture layout and shows the embedded loading fragment, styled from
     * loadingScreenCustomization. A null typeface keeps the default font, and the logo view is
     * hidden when showLogo is false.
     */
    private fun showLoadingScreen(@StringRes processingDataLabel: Int) {
        binding.principalContainer.visibility = View.GONE
        binding.fragmentContainer.visibility = View.VISIBLE

        val loadFragmentBinding: LoadFragmentBinding = binding.loadFragment
        AKCardCapture.let {
            if (it.custom.loadingScreenCustomization.fontTypeface != null) {
                loadFragmentBinding.processingDataTextView.typeface =
                    it.custom.loadingScreenCustomization.fontTypeface
            }

            if (it.custom.loadingScreenCustomization.showBackgroundImage) {
                loadFragmentBinding.containerLayout.setBackgroundResource(
                    it.custom.loadingScreenCustomization.backgroundImage
                )
            } else {
                loadFragmentBinding.containerLayout.setBackgroundColor(
                    it.custom.loadingScreenCustomization.backgroundColor
                )
            }

            loadFragmentBinding.progressBar.indeterminateDrawable.setTint(
                it.custom.loadingScreenCustomization.progressBarColor
            )
            loadFragmentBinding.processingDataTextView.setTextColor(
                it.custom.loadingScreenCustomization.textColor
            )

            if (it.custom.loadingScreenCustomization.showLogo) {
                loadFragmentBinding.imageView.setBackgroundResource(
                    it.custom.loadingScreenCustomization.logo
                )
            } else {
                loadFragmentBinding.imageView.visibility = View.GONE
            }
        }

        // The label is set last, after styling, from the string resource passed in.
        loadFragmentBinding.processingDataTextView.text = getString(processingDataLabel)
    }

    /**
     * Styles the views from the layout with the AKCardCapture customization, then builds the
     * buttons in code and assigns the lateinit button fields. The recapture views start hidden;
     * updateCapturedImage shows them once a side is captured.
     */
    fun applyCustomization() {
        binding.cardFrontRecapture.visibility = View.GONE
        binding.cardBackRecapture.visibility = View.GONE
        binding.titleTextView.run {
            typeface = AKCardCapture.custom.titleFontTypeface
        }
        binding.captureFrontTextView.run {
            typeface = AKCardCapture.custom.textFontTypeface
        }
        binding.captureBackTextView.run {
            typeface = AKCardCapture.custom.textFontTypeface
        }
        binding.containerView.run {
            if (AKCardCapture.custom.showBackgroundImage)
                this.setBackgroundResource(AKCardCapture.custom.backgroundImage)
            else
                this.setBackgroundColor(AKCardCapture.custom.backgroundColor)
        }
        binding.titleTextView.setTextColor(AKCardCapture.custom.textColor)
        binding.captureFrontTextView.setTextColor(AKCardCapture.custom.textColor)
        binding.captureBackTextView.setTextColor(AKCardCapture.custom.textColor)
        binding.cardFrontImageView.setBackgroundColor(AKCardCapture.custom.backgroundColorContainer)
        binding.cardBackImageView.setBackgroundColor(AKCardCapture.custom.backgroundColorContainer)
        binding.cardFrontRecapture.setBackgroundResource(AKCardCapture.custom.cardRecapture)
        binding.cardBackRecapture.setBackgroundResource(AKCardCapture.custom.cardRecapture)

        // Both sides use the same label and primary styling from createButton.
        captureFrontButton = createButton(R.string.ak_card_capture)
        captureBackButton = createButton(R.string.ak_card_capture)

        // A MATCH_PARENT wrapper with centre gravity centres the fixed-size button inside its card
        // container. The back side below uses the same layout.
        val frontButtonLayout = LinearLayout(this)
        frontButtonLayout.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        frontButtonLayout.gravity = Gravity.CENTER
        frontButtonLayout.addView(captureFrontButton)


        val backButtonLayout = LinearLayout(this)
        backButtonLayout.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        backButtonLayout.gravity = Gravity.CENTER
        backButtonLayout.addView(captureBackButton)

        binding.cardFrontContainer.addView(frontButtonLayout)
        binding.cardBackContainer.addView(backButtonLayout)

        // Starts disabled and styled with the disabled colours. updateCapturedImage enables it and
        // switches it to primary styling once the required sides are captured.
        sendImagesButton = Button(this).apply {
            id = View.generateViewId()
            text = resources.getString(R.string.ak_card_continue_button)
            isAllCaps = false
            isEnabled = false
            visibility = View.VISIBLE
            layoutParams = ViewGroup.MarginLayoutParams(
                RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    resources.getDimensionPixelSize(R.dimen.ak_card_button_small_height)
                )
            ).apply {
                setMargins(
                    resources.getDimensionPixelSize(R.dimen.ak_card_margin_start),
                    resources.getDimensionPixelSize(R.dimen.ak_card_margin_top_small),
                    resources.getDimensionPixelSize(R.dimen.ak_card_margin_end),
                    0
                )
            }
            BitmapUtils.styleButton(
                this@apply,
                AKCardCapture.custom.buttonCustomization.disableBackgroundColor
            ).run {
                textSize = AKCardCapture.custom.buttonCustomization.textSize
                setTextColor(AKCardCapture.custom.buttonCustomization.disableTextColor)
            }
        }

        // Created hidden with a transparent background and the secondary text colour. It is shown
        // only when showExitButton is set.
        finishVerificationButton = Button(this).apply {
            id = View.generateViewId()
            text = resources.getString(R.string.ak_card_exit_button)
            isAllCaps = false
            isEnabled = true
            visibility = View.GONE
            setBackgroundColor(Color.parseColor(Colors.TRANSPARENT.rawValue))
            setTextColor(AKCardCapture.custom.buttonCustomization.secondaryTextColor)
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = resources.getDimensionPixelSize(R.dimen.ak_card_margin_top_small)
            }
        }

        // These RelativeLayout params take the place of the LinearLayout params set on the
        // container when it is added. They place it below the view with id backContainer.
        val verificationContainerParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            addRule(RelativeLayout.BELOW, R.id.backContainer)
        }

        val verificationContainer = LinearLayout(this).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            addView(sendImagesButton)
            addView(finishVerificationButton)
        }

        binding.principalContainer.addView(verificationContainer, verificationContainerParams)

        // A null button typeface leaves all four buttons on the default font.
        if (AKCardCapture.custom.buttonCustomization.fontTypeface != null) {
            captureFrontButton.typeface = AKCardCapture.custom.buttonCustomization.fontTypeface
            captureBackButton.typeface = AKCardCapture.custom.buttonCustomization.fontTypeface
            sendImagesButton.typeface = AKCardCapture.custom.buttonCustomization.fontTypeface
            finishVerificationButton.typeface =
                AKCardCapture.custom.buttonCustomization.fontTypeface
        }

        if (AKCardCapture.custom.showExitButton) {
            finishVerificationButton.visibility = View.VISIBLE
        }
    }

    /**
     * buttonText is a string resource id; the size comes from the small button dimensions and the
     * colours from the primary button customization.
     */
    private fun createButton(buttonText: Int): Button {
        return Button(this).apply {
            id = View.generateViewId()
            text = resources.getString(buttonText)
            gravity = Gravity.CENTER
            isAllCaps = false
            layoutParams = ViewGroup.LayoutParams(
                resources.getDimensionPixelSize(R.dimen.ak_card_button_small_width),
                resources.getDimensionPixelSize(R.dimen.ak_card_button_small_height)
            )

            BitmapUtils.styleButton(
                    this@apply,
                    AKCardCapture.custom.buttonCustomization.backgroundColor
            ).run {
                textSize = AKCardCapture.custom.buttonCustomization.textSize
                setTextColor(AKCardCapture.custom.buttonCustomization.primaryTextColor)
            }
        }
    }

    /**
     * Swaps the side's capture button for its recapture view and decodes that side's image from
     * CardCaptureState. A missing request gives a null image to decodeBitmap.
     */
    private fun updateCapturedImage(
            responseType: ResponseType,
            button: Button,
            captureImageView: ImageView,
            capturedImage: ImageView,
    ) {
        captureImageView.visibility = View.VISIBLE
        button.visibility = View.GONE

        val image = if (responseType == ResponseType.FRONT) {
            CardCaptureState.frontRequest?.image
        } else {
            CardCaptureState.backRequest?.image
        }

        capturedImage.setImageBitmap(BitmapUtils.decodeBitmap(image))
        capturedImage.scaleType = ImageView.ScaleType.FIT_XY

        // Worked cases: for CARD_ID with only the front captured, isFrontIdCardRequest is true and
        // isBackIdCardRequest is false, so sending stays disabled. For PASSPORT with the front
        // captured, sending is enabled. For any other document type, sending stays disabled.
        if (stepType == AKExternalStepType.DOCUMENT_VERIFIER) {
            val isIdCard = captureDocType == CaptureDocType.CARD_ID
            val isPassport = captureDocType == CaptureDocType.PASSPORT
            val isFrontRequest = CardCaptureState.frontRequest != null
            val isBackRequest = CardCaptureState.backRequest != null
            val isFrontIdCardRequest = isFrontRequest && (isIdCard || isPassport)
            val isBackIdCardRequest = isBackRequest && isIdCard
            // An ID card needs both sides, a passport only the front
            val isSendButtonEnabled = if (isIdCard) {
                isFrontIdCardRequest && isBackIdCardRequest
            } else if (isPassport) {
                isFrontIdCardRequest
            } else {
                false
            }

            sendImagesButton.isEnabled = isSendButtonEnabled
            // When disabled, this returns before restyling, so the button keeps whatever colours
            // it already has.
            if (!isSendButtonEnabled) return

            BitmapUtils.styleButton(
                sendImagesButton,
                AKCardCapture.custom.buttonCustomization.backgroundColor
            ).run {
                textSize = AKCardCapture.custom.buttonCustomization.textSize
                setTextColor(AKCardCapture.custom.buttonCustomization.primaryTextColor)
            }
        } else {
            // Outside DOCUMENT_VERIFIER, both sides are required whatever the document type. This
            // branch only ever enables the button and never disables it.
            if (CardCaptureState.frontRequest == null || CardCaptureState.backRequest == null) return

            sendImagesButton.isEnabled = true

            BitmapUtils.styleButton(
                sendImagesButton,
                AKCardCapture.custom.buttonCustomization.backgroundColor
            ).run {
                textSize = AKCardCapture.custom.buttonCustomization.textSize
                setTextColor(AKCardCapture.custom.buttonCustomization.primaryTextColor)
            }
        }
    }
}

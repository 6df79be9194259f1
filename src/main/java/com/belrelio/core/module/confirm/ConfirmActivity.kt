/*
 * Shows a confirm-or-cancel screen and passes the choice to ConfirmViewModel. onCreate inflates
 * the binding and builds a bottom column of confirm and cancel buttons in code. It then wires
 * their clicks, gets the view model, observes its liveData with an ErrorAlertHandler and starts
 * loadData with a ConfirmParamsRenderer. Both buttons are created hidden, and a click switches to
 * the loading layout and calls confirmStep with true or false. finishWithResult packs a
 * NextResponse into the result intent and closes the screen, and the setup steps must run in
 * onCreate's order because each reads lateinit fields set by the one before.
 */
package com.belrelio.core.module.confirm

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.lifecycle.ViewModelProvider
import app.binding.ConfirmActivityBinding
import app.confirm.ConfirmParamsRenderer
import app.confirm.ConfirmViewModel
import app.confirm.DefaultValues
import app.confirm.ErrorAlertHandler
import app.confirm.NextResponseForwarder
import app.confirm.NextResponseRelay
import ui.AppUtils
import com.belrelio.core.R
import com.belrelio.core.core.common.AKBaseActivity
import com.belrelio.core.data.model.serializable.NextResponse
import com.belrelio.core.init.AKCore

class ConfirmActivity : AKBaseActivity() {

    lateinit var binding: ConfirmActivityBinding
    lateinit var viewModel: ConfirmViewModel

    /**
     * Created in buildLayout; reading them before it runs throws
     * UninitializedPropertyAccessException.
     */
    lateinit var confirmButton: Button
    lateinit var cancelButton: Button
    lateinit var space: View



    /**
     * Returns nextResponse under the DATA key with the result code from
     * DefaultValues.getDefaultValue(), then closes the activity and runs finishTransition.
     */
    fun finishWithResult(nextResponse: NextResponse) {
        val intent = Intent()
        intent.putExtra(DATA, nextResponse)
        setResult(DefaultValues.getDefaultValue(), intent)
        finish()
        finishTransition()
    }


    fun setClickListeners() {
        confirmButton.setOnClickListener {
            // The loading view is shown before confirmStep starts, so the buttons are out of sight
            // while the step runs; cancel does the same with false and a NextResponseRelay.
            showProcessing()
            viewModel.confirmStep(true, NextResponseForwarder(this))
        }
        cancelButton.setOnClickListener {
            showProcessing()
            viewModel.confirmStep(false, NextResponseRelay(this))
        }

    }

    fun buildLayout() {
        val linearLayoutButtons = LinearLayout(this)
        linearLayoutButtons.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        linearLayoutButtons.gravity = Gravity.CENTER
        linearLayoutButtons.orientation = LinearLayout.VERTICAL
        // setPadding takes pixels, so this bottom gap, the 20 for the spacer below and the 16
        // margin are not scaled by screen density.
        linearLayoutButtons.setPadding(0, 0, 0, 20)

        confirmButton = Button(this)
        confirmButton.id = R.id.confirmButton
        confirmButton.layoutParams = ViewGroup.LayoutParams(
            confirmButton.resources.getDimensionPixelSize(R.dimen.ak_core_button_small_width),
            confirmButton.resources.getDimensionPixelSize(R.dimen.ak_core_button_small_height)
        )
        // Starts hidden, like the spacer and the cancel button; nothing in this file makes them
        // visible.
        confirmButton.visibility = View.GONE
        confirmButton.isAllCaps = false
        AppUtils.styleButton(confirmButton, AKCore.custom.buttonCustomization.primaryBackgroundColor)
            .setTextColor(AKCore.custom.buttonCustomization.primaryTextColor)

        space = View(this)
        space.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 20)
        space.visibility = View.GONE



        cancelButton = Button(this)
        cancelButton.id = R.id.cancelButton
        val params = ViewGroup.MarginLayoutParams(
            cancelButton.resources.getDimensionPixelSize(R.dimen.ak_core_button_small_width),
            cancelButton.resources.getDimensionPixelSize(R.dimen.ak_core_button_small_height)
        )
        params.bottomMargin = 16
        cancelButton.layoutParams = params
        cancelButton.visibility = View.GONE
        cancelButton.isAllCaps = false
        AppUtils.styleButton(cancelButton, AKCore.custom.buttonCustomization.secondaryBackgroundColor, true)
            .setTextColor(AKCore.custom.buttonCustomization.secondaryTextColor)

        linearLayoutButtons.addView(confirmButton)
        linearLayoutButtons.addView(space)
        linearLayoutButtons.addView(cancelButton)
        val layoutParamsButtons = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        layoutParamsButtons.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        binding.constraintLayoutMain.addView(linearLayoutButtons, layoutParamsButtons)

        // The buttons keep the default typeface unless a custom one is set.
        if (AKCore.custom.buttonCustomization.fontTypeface != null) {
            confirmButton.typeface = AKCore.custom.buttonCustomization.fontTypeface
            cancelButton.typeface = AKCore.custom.buttonCustomization.fontTypeface
        }

        // buildLayout runs from onCreate on the main thread, where runOnUiThread calls
        // applyCustomization at once instead of posting it.
        runOnUiThread {
            applyCustomization()
        }
    }

    fun setupViewModel() {
        viewModel = ViewModelProvider(this).get(ConfirmViewModel::class.java)
        // The observer is tied to this activity's lifecycle and is registered before loadData
        // starts.
        viewModel.liveData.observe(this,  ErrorAlertHandler(this))

        viewModel.loadData(ConfirmParamsRenderer(this))
    }


    /**
     * Fills the processing-data format with the information string, then swaps the main layout for
     * the loading one; nothing here swaps back.
     */
    fun showProcessing() {
        binding.processingDataTextView.text = String.format(
            getString(R.string.ak_core_ui_processing_data),
            getString(R.string.ak_core_ui_information))

        binding.constraintLayoutMain.visibility = View.GONE
        binding.constraintLayoutLoading.visibility = View.VISIBLE
    }


    private fun applyCustomization() {
        if (AKCore.custom.titleFontTypeface != null) {
            binding.processingDataTextView.typeface = AKCore.custom.titleFontTypeface
        }

        // The loading background is either the image resource or the plain color, never both.
        if (AKCore.custom.showBackgroundImage) {
            binding.constraintLayoutLoading.setBackgroundResource(AKCore.custom.backgroundImage)
        } else {
            binding.constraintLayoutLoading.setBackgroundColor(AKCore.custom.backgroundColor)
        }
        binding.progressBar.indeterminateDrawable.setTint(AKCore.custom.progressBarColor)
        binding.processingDataTextView.setTextColor(AKCore.custom.textColor)

        // The logo is applied as a view background, not as an image source.
        if (!AKCore.custom.showLogo) {
            binding.imageView.visibility = View.GONE
        } else {
            binding.imageView.setBackgroundResource(AKCore.custom.logo)
        }
    }


    // Life Cycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ConfirmActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        buildLayout()
        setClickListeners()
        setupViewModel()
    }
}

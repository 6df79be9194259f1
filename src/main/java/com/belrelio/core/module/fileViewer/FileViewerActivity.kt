/*
 * Shows a list of documents to accept or decline and opens a chosen one in an embedded viewer, all
 * inside one activity that swaps between a loading panel, a main list panel and a web view panel.
 * onCreate shows the loading panel, creates the view model and builds the confirm/cancel button
 * column. Handler objects passed to the view model receive this activity. bindParams fills the
 * list and buttons, and showContent swaps the loading panel for the list. Checkbox changes come
 * back through updateDocument and setConfirmEnabled. A button tap sends the current documentList
 * to submitFiles, and finishWithResponse returns the result to the caller.
 */
package com.belrelio.core.module.fileViewer

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.widget.Button
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.FileActivityViewerBinding
import app.fileviewer.fetchBearerToken
import app.fileviewer.DocumentListItem
import app.fileviewer.ErrorAlertHandler
import app.fileviewer.FileListAdapter
import app.fileviewer.FileListListener
import app.fileviewer.FileParamsHandler
import app.fileviewer.FileViewerViewModel
import app.fileviewer.NextResponseHandler
import app.fileviewer.ViewerWebClient
import ui.AppUtils
import com.belrelio.core.R
import com.belrelio.core.core.common.AKBaseActivity
import com.belrelio.core.core.common.AKEvents
import com.belrelio.core.data.model.serializable.NextResponse
import com.belrelio.core.init.AKCore
import com.belrelio.core.init.options.Options
import com.belrelio.core.module.fileViewer.entity.FileViewerResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlin.jvm.internal.Ref

/**
 * Acts as the FileListListener for its own list adapter, so checkbox and open-document events from
 * rows land in this activity.
 */
class FileViewerActivity : AKBaseActivity(), FileListListener {
    lateinit var binding: FileActivityViewerBinding
    private lateinit var viewModel: FileViewerViewModel
    /**
     * Replaced wholesale, never mutated; starts empty, so a submit before bindParams runs sends an
     * empty list.
     */
    private var documentList = emptyList<DocumentListItem>()
    /**
     * Defaults to false when the params omit it; it decides whether confirm starts enabled.
     */
    private var requiresApproval = false
    private lateinit var adapter: FileListAdapter
    private lateinit var cancelButton: Button
    private lateinit var confirmButton: Button
    private lateinit var space: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = FileActivityViewerBinding.inflate(layoutInflater)
        setContentView(binding.rootLayout)

        binding.processingDataTextView.text = getString(R.string.ak_core_loading_documents)
        // Only the loading panel is visible until showContent is called.
        binding.constraintLayoutMain.isVisible = false
        binding.constraintLayoutLoading.isVisible = true

        // Setup view model
        setupViewModel()

        val buttonsLayout = LinearLayout(this).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            gravity = Gravity.CENTER
            orientation = LinearLayout.VERTICAL
            setPadding(0, 0, 0, 20)
        }

        // Confirm starts hidden, disabled and in disabled colours; bindParams or setConfirmEnabled
        // is the only path that turns it on.
        confirmButton = Button(this).apply {
            id = R.id.confirmButton
            layoutParams = ViewGroup.LayoutParams(
                resources.getDimensionPixelSize(R.dimen.ak_core_button_small_width),
                resources.getDimensionPixelSize(R.dimen.ak_core_button_small_height)
            )
            isVisible = false
            isAllCaps = false
            isEnabled = false
            AppUtils.styleButton(
                this,
                AKCore.custom.buttonCustomization.disableBackgroundColor
            )
                .apply {
                    textSize = AKCore.custom.buttonCustomization.textSize
                    setTextColor(AKCore.custom.buttonCustomization.disableTextColor)
                }
        }
        // A 20-pixel gap between the two buttons, shown only together with the cancel button.
        space = View(this).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                20
            )
            isVisible = false
        }
        cancelButton = Button(this).apply {
            id = R.id.cancelButton
            layoutParams = ViewGroup.MarginLayoutParams(
                resources.getDimensionPixelSize(R.dimen.ak_core_button_small_width),
                resources.getDimensionPixelSize(R.dimen.ak_core_button_small_height)
            ).apply {
                bottomMargin = 16
            }
            isVisible = false
            isAllCaps = false

            AppUtils.styleButton(
                this,
                AKCore.custom.buttonCustomization.secondaryBackgroundColor,
                true
            )
                .apply {
                    setTextColor(AKCore.custom.buttonCustomization.secondaryTextColor)
                }
        }

        // Add views to the layout
        buttonsLayout.addView(confirmButton)
        buttonsLayout.addView(space)
        buttonsLayout.addView(cancelButton)

        // Add the LinearLayout to the constraintLayoutMain
        val layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            // Anchors the button column to the bottom of the main panel.
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        }
        binding.constraintLayoutMain.addView(buttonsLayout, layoutParams)

        // Font customization
        if(AKCore.custom.buttonCustomization.fontTypeface != null){
            confirmButton.typeface = AKCore.custom.buttonCustomization.fontTypeface
            cancelButton.typeface = AKCore.custom.buttonCustomization.fontTypeface
        }
        binding.fileImageView.setBackgroundResource(AKCore.custom.fileViewerCustomization.image)

        binding.processingDataTextView.apply {
            setTextColor(AKCore.custom.textColor)

            AKCore.custom.titleFontTypeface?.let { typeface = it }
        }

        if (AKCore.custom.showBackgroundImage) {
            binding.constraintLayoutMain.setBackgroundResource(AKCore.custom.backgroundImage)
        } else {
            binding.constraintLayoutMain.setBackgroundColor(AKCore.custom.backgroundColor)
        }

        binding.progressBar.indeterminateDrawable.setTint(
            AKCore.custom.progressBarColor
        )

        if (!AKCore.custom.showLogo) {
            binding.imageView.isVisible = false
        } else {
            binding.imageView.setBackgroundResource(AKCore.custom.logo)
        }

        binding.havingTroubleDocumentTextView.apply {
            setTextColor(AKCore.custom.textColor)

            if (AKCore.custom.textFontTypeface != null) typeface = AKCore.custom.textFontTypeface
        }

        binding.descriptionTextView.apply {
            setTextColor(AKCore.custom.textColor)

            if (AKCore.custom.textFontTypeface != null) typeface = AKCore.custom.textFontTypeface
        }

        // The close button's typeface is assigned even when none is configured, so a null custom
        // font sets a null typeface here.
        binding.closeWebViewButton.apply {
            typeface = AKCore.custom.buttonCustomization.fontTypeface
            setTextColor(AKCore.custom.buttonCustomization.primaryTextColor)
            AppUtils.styleButton(this, AKCore.custom.buttonCustomization.primaryBackgroundColor)
        }

        // Must run after the buttons above exist, because the listeners are attached to those
        // lateinit fields.
        setupClickListeners()
    }

    private fun setupClickListeners() {
        confirmButton.setOnClickListener { onConfirmClicked(this, it) }
        cancelButton.setOnClickListener { onCancelClicked(this, it) }
        binding.closeWebViewButton.setOnClickListener { hideInfo(this, it) }
    }

    /**
     * Returns from the document viewer to the list without reloading anything.
     */
    private fun hideInfo(activity: FileViewerActivity, it: View) {
        activity.binding.constraintLayoutWebView.isVisible = false
        activity.binding.constraintLayoutMain.isVisible = true
    }

    /**
     * Shows the processing text and loading panel, then submits with true as the second argument;
     * onCancelClicked is identical apart from passing false there.
     */
    private fun onConfirmClicked(activity: FileViewerActivity, view: View) {
        activity.binding.processingDataTextView.text =
            String.format(
                activity.getString(R.string.ak_core_ui_processing_data),
                activity.getString(R.string.ak_core_ui_information)
            )

        activity.binding.constraintLayoutMain.isVisible = false
        activity.binding.constraintLayoutLoading.isVisible = true
        activity.viewModel.submitFiles(
            activity.documentList,
            true,
            activity.requiresApproval,
            NextResponseHandler(activity)
        )
    }

    private fun onCancelClicked(activity: FileViewerActivity, view: View) {
        activity.binding.processingDataTextView.text =
            String.format(
                activity.getString(R.string.ak_core_ui_processing_data),
                activity.getString(R.string.ak_core_ui_information)
            )

        activity.binding.constraintLayoutMain.isVisible = false
        activity.binding.constraintLayoutLoading.isVisible = true
        activity.viewModel.submitFiles(
            activity.documentList,
            false,
            activity.requiresApproval,
            NextResponseHandler(activity)
        )
    }

    /**
     * Rebuilds the list with the matching id's isChecked replaced. For example, [a:false, b:false]
     * updated with b:true becomes [a:false, b:true], and an unknown id leaves every item as is.
     */
    override fun updateDocument(documents: DocumentListItem) {
        documentList = documentList.map {
            if (it.id == documents.id) it.copy(isChecked = documents.isChecked) else it
        }
    }

    /**
     * Does nothing at all when files is null, so the list, title and buttons stay in their initial
     * state.
     */
    fun bindParams(params: FileViewerResponse.Default.Params) {
        params.files?.let {
            requiresApproval = params.requiresApproval ?: false

            // The title is formatted with the file count, e.g. 3 for three files.
            val title = getString(R.string.ak_core_accept_documents, it.size)

            documentList = it.map { item ->
                DocumentListItem(
                    item.id,
                    item.name.replace("_", " "),
                    false
                )
            }
            adapter = FileListAdapter(documentList, this, requiresApproval)
            binding.recyclerView.layoutManager = LinearLayoutManager(this)
            binding.recyclerView.adapter = adapter
            binding.descriptionTextView.text = title

            // Without required approval, confirm is enabled at once; otherwise it stays disabled
            // until setConfirmEnabled(true) arrives.
            if(!requiresApproval) {
                confirmButton.apply {
                    setTextColor(AKCore.custom.buttonCustomization.primaryTextColor)
                    AppUtils.styleButton(
                        this,
                        AKCore.custom.buttonCustomization.primaryBackgroundColor
                    )
                    isEnabled = true
                }
            }

            // Each button is shown only when its title is present, and the spacer follows the
            // cancel title.
            confirmButton.isVisible = params.confirmTitle != null
            space.isVisible = params.cancelTitle != null
            cancelButton.isVisible = params.cancelTitle != null

            // Text assignment is posted to the UI thread, so it can land after the visibility
            // changes above.
            runOnUiThread {
                confirmButton.text = params.confirmTitle
                cancelButton.text = params.cancelTitle
            }
        }
    }

    /**
     * Keeps colours and enabled state in step; for example, false gives the disabled background,
     * disabled text colour and a button that ignores taps.
     */
    override fun setConfirmEnabled(isEnable: Boolean) {
        confirmButton.apply {
            setTextColor(
                if (isEnable) AKCore.custom.buttonCustomization.primaryTextColor else
                    AKCore.custom.buttonCustomization.disableTextColor
            )
            AppUtils.styleButton(
                this,
                if (isEnable) AKCore.custom.buttonCustomization.primaryBackgroundColor else
                    AKCore.custom.buttonCustomization.disableBackgroundColor
            )
            isEnabled = isEnable
        }
    }

    /**
     * The params handler and error observer both hold this activity. Observing with the activity
     * as owner ties event delivery to its lifecycle.
     */
    private fun setupViewModel() {
        // Setup view model
        viewModel = ViewModelProvider(this)[FileViewerViewModel::class.java]
        viewModel.fetchInstanceParams(FileParamsHandler(this))

        viewModel.events.observe(this, ErrorAlertHandler(this))
    }

    /**
     * Takes the activity as a parameter rather than using this, so callers must pass the instance
     * whose panels should switch.
     */
    fun showContent(activity: FileViewerActivity) {
        activity.binding.constraintLayoutMain.isVisible = true
        activity.binding.constraintLayoutLoading.isVisible = false
    }

    /**
     * Puts the response under the DATA key, sets AK_SUCCESS, then finishes. The transition call
     * comes after finish.
     */
    fun finishWithResponse(instance: FileViewerActivity, nextResponse: NextResponse) {
        val intent = Intent().apply {
            putExtra(instance.DATA, nextResponse)
        }
        instance.setResult(instance.AK_SUCCESS, intent)
        instance.finish()
        instance.finishTransition()
    }

    /**
     * Called with a document id. It fetches a token, builds the file URL and loads it through the
     * Google Docs viewer.
     */
    override fun loadViewer(id: String) {
        var token = ""
        // For account "acme" the path is "/s/acme"; with no account it is empty and the URL goes
        // straight to "/images".
        val sessionPath =
            if (Options.account.isNotEmpty()) "/s/${Options.account}" else ""

        // Blocks the calling thread until the token fetch on the IO dispatcher returns.
        runBlocking(Dispatchers.IO) {
            // The fetch writes into this reference; a null element becomes an empty string via
            // orEmpty.
            val bearerToken = Ref.ObjectRef<String>()
            fetchBearerToken(bearerToken)
            token = bearerToken.element.orEmpty()
        }

        // An empty token skips loading entirely and raises the expired-auth alert instead.
        if(token.isNotEmpty()) {
            val url =
                "${AKCore.backendHost}$sessionPath/images/${id}?token=$token"
            val googleDocsUrl = "https://docs.google.com/viewer?embedded=true&url=$url"

            binding.webView.apply {
                // Clearing cache and history, together with LOAD_NO_CACHE, makes each open fetch
                // the document again instead of reusing an earlier page.
                clearCache(true)
                clearHistory()

                settings.javaScriptEnabled = true
                settings.builtInZoomControls = true
                settings.displayZoomControls = true
                settings.allowFileAccess = true
                settings.cacheMode = WebSettings.LOAD_NO_CACHE
            }

            // A new client is attached on every load, each bound to this activity.
            binding.webView.webViewClient = ViewerWebClient(
                this@FileViewerActivity
            )
            binding.webView.loadUrl(googleDocsUrl)
        } else {
            showAlert(AKEvents.AuthExpired)
        }
    }
}

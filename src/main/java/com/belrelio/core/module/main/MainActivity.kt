/*
 * Runs a step-by-step flow in which each step is a separate activity. On creation it registers
 * three step routers, inflates and themes its layout, and attaches handler objects to six LiveData
 * streams of MainViewModel; if a network is available it then starts the launcher coroutine. Step
 * activities are started through stepLauncher, and each result comes back as a FlowResult with an
 * optional JSON string, which onStepResult dispatches to next-step routing, finishing or a status
 * screen. Most paths first show a processing message through runActivityFlow in a separate
 * coroutine, and the companion object lets the flow2 handlers reach a given instance.
 */
package com.belrelio.core.module.main

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.confirm.ConfirmStepRouter
import ui.AppUtils.isNetworkConnected
import app.binding.MainActivityBinding
import app.factories.DeviceInfoUtils
import app.fileviewer.FileViewerRouter
import app.config.FlowResult
import app.config.InputKey
import app.http.ApiClient
import app.auth.flow2.ActivityCloseHandler
import app.auth.flow2.ActivityErrorHandler
import app.auth.flow2.ActivityEventHandler
import app.auth.flow2.ActivityMessageHandler
import app.auth.flow2.ActivityRestartHandler
import app.auth.flow2.FinishFlowTask
import app.auth.flow2.MainViewModel
import app.auth.flow2.NavigateOnEndAction
import app.auth.flow2.RouterNavigationHandler
import app.auth.flow2.StartedWaitTask
import app.auth.flow2.initLauncher
import app.auth.flow2.runActivityFlow
import app.flow.FlowResponse
import app.otp.OtpStepRouter
import com.belrelio.core.R
import com.belrelio.core.core.common.AKBaseActivity
import com.belrelio.core.core.common.AKEvents
import com.belrelio.core.core.common.AKStepSharedRouterProtocol
import com.belrelio.core.data.model.activityResult.AKNextStep
import com.belrelio.core.data.types.AKStepType
import com.belrelio.core.data.types.StartType
import com.belrelio.core.domain.external.Parameters
import com.belrelio.core.init.AKCore
import com.belrelio.core.init.contracts.StepsResultContract
import com.google.gson.Gson
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MainActivity : AKBaseActivity() {

    /**
     * These forwarders give helper classes access to an instance's private viewModel and
     * showEventAlert; the rest wrap internal members.
     */
    companion object {
        const val DEFAULT_CODE = 0

        internal fun showEvent(activity: MainActivity, event: AKEvents) = activity.showEventAlert(event)

        internal fun showProcessingMessage(activity: MainActivity, message: String) = activity.showProcessingMessage(message)

        internal fun getViewModel(activity: MainActivity) = activity.viewModel

        internal fun launchStep(activity: MainActivity, protocol: AKStepSharedRouterProtocol, stepType: String) =
            activity.launchStepModule(protocol, stepType)

        /**
         * Status 2 is the same value used for APP_CANCEL and for an empty result.
         */
        internal fun showFailure(activity: MainActivity) = activity.showStatus(2)

        // A step result that is still pending: the step is routed, or its event is shown.
        internal fun handleStepResult(activity: MainActivity, pending: Pair<FlowResponse?, AKEvents?>) {
            // The response wins over the event, and if both are null the alert falls back to
            // GeneralError.
            pending.first?.let { activity.viewModel.handleStep(it) } ?: activity.showEventAlert(pending.second ?: AKEvents.GeneralError)
        }
    }

    /**
     * Assigned in observeViewModel, which onCreate calls before the launcher coroutine starts.
     */
    private lateinit var viewModel: MainViewModel
    /**
     * Set in setupLayout; getBinding returns null until then instead of throwing.
     */
    private lateinit var binding: MainActivityBinding

    /**
     * Registered as a field initializer so the launcher exists before the activity starts, as the
     * result API requires. A null result is dropped, and any other result is handled in a
     * coroutine because onStepResult suspends.
     */
    private val stepLauncher = registerForActivityResult(StepsResultContract()) {
        it?.let { result -> lifecycleScope.launch { onStepResult(result) } }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Each router is stored under its step type so AKCore.getStepActivity can later resolve
        // it; this repeats on every onCreate, including recreation.
        AKCore.register(ConfirmStepRouter(AKStepType.CONFIRM))
        AKCore.register(FileViewerRouter(AKStepType.FILE_VIEWER))
        AKCore.register(OtpStepRouter(AKStepType.UANATACA_OTP))

        setupLayout()
        // This runs before initLauncher is launched, so viewModel is already assigned.
        observeViewModel()

        if (isNetworkConnected(this)) {
            // The start type is reset before the launcher runs; step intents forward it as
            // START_TYPE.
            Parameters.startType = StartType.DEFAULT
            lifecycleScope.launch { initLauncher(this@MainActivity) }
        } else showEventAlert(AKEvents.NoInternetConnection)
    }

    /**
     * Only NEXT_STEP and RESULT use the JSON in second. User and key-event cancels show status 1
     * and an app cancel shows 2; a key-event cancel also runs ApiClient cleanup first.
     */
    private suspend fun onStepResult(action: Pair<FlowResult, String?>) {
        when (action.first) {
            FlowResult.NEXT_STEP -> handleNextStep(action.second)
            FlowResult.RESULT -> finishProcessing(action.second)
            FlowResult.USER_CANCEL -> showStatus(1)
            FlowResult.APP_CANCEL -> showStatus(2)
            FlowResult.KEY_EVENT_CANCEL -> {
                ApiClient.runCleanup()
                showStatus(1)
            }
        }
    }

    private suspend fun handleNextStep(data: String?) {
        val processingMessage = String.format(
            this@MainActivity.getString(R.string.ak_core_ui_processing_data),
            this@MainActivity.getString(R.string.ak_core_ui_next_step)
        )
        lifecycleScope.launch { runActivityFlow(this@MainActivity, processingMessage) }

        // This suspends only the current coroutine, while the message coroutine launched above
        // runs alongside it; finishProcessing uses the same 900 ms pause.
        delay(900)

        try {
            // An exact "{}" means no next step: only the IN_EXTERNAL_APP init flow continues, and
            // any other flow shows ModelNoMatch. A null data passes this test and throws at
            // data!!, which ends in the catch.
            if (data != "{}") {
                val model = Gson().fromJson(data!!, AKNextStep::class.java)
                // The type must equal a constant name exactly, so "CONFIRM" resolves to
                // AKStepType.CONFIRM while "confirm" or a missing type gives null and shows
                // NoAction.
                val type: AKStepType? = model.type?.let {
                    runCatching { AKStepType.valueOf(it) }.getOrNull()
                }
                // A missing id throws here, before routing, and is reported as DynamicError.
                Parameters.shareRequestDefault.stepId = model.id!!

                if (type != null) handleNextStepRouter(type)
                else showEventAlert(AKEvents.NoAction)

            } else {
                if (AKCore.defaultInitFlow.type == InputKey.IN_EXTERNAL_APP) {
                    runExternalFlow()
                } else showEventAlert(AKEvents.ModelNoMatch)
            }
        } catch (e: Exception) {
            // rawValue is overwritten on each failure, so the alert carries the latest exception
            // message, or an empty text when it has none.
            AKEvents.DynamicError.rawValue = e.message ?: ""
            showEventAlert(AKEvents.DynamicError)
        }
    }

    private suspend fun finishProcessing(data: String?) {
        val processingMessage = (String.format(
            this@MainActivity.getString(R.string.ak_core_ui_processing_data),
            this@MainActivity.getString(R.string.ak_core_ui_result)
        ))
        lifecycleScope.launch { runActivityFlow(this@MainActivity, processingMessage) }

        delay(900)
        try {
            // An empty result ends the flow with an error status
            if (data == "{}" || data.isNullOrEmpty()) showStatus(2) else viewModel.startDefaultFlow()
        } catch (e: Exception) {
            // An exception while starting the default flow also ends in status 2.
            showStatus(2)
        }
    }

    private fun handleNextStepRouter(stepType: AKStepType) {
        // A RESULT step opens no activity; the default flow restarts in the view model instead.
        if (stepType == AKStepType.RESULT) {
            val processingMessage = (String.format(
                this@MainActivity.getString(R.string.ak_core_ui_processing_data),
                this@MainActivity.getString(R.string.ak_core_ui_result)
            ))
            lifecycleScope.launch { runActivityFlow(this@MainActivity, processingMessage) }

            viewModel.startDefaultFlow()
        } else {
            val module = AKCore.getStepActivity(stepType)
            if (module != null) {
                // A new module instance is created only to take its class as the intent target.
                val intent = Intent(this@MainActivity, module.createModule()::class.java).apply {
                    putExtra("STEP_TYPE", stepType.name)
                    putExtra("START_TYPE", Parameters.startType.name)
                    // These are the same extras as in launchStepModule, with the type passed as
                    // its enum name.
                    putExtra("NFC_STATUS", DeviceInfoUtils.isNfcAvailable())
                }
                stepLauncher.launch(intent)
                finishTransition()
            } else showEventAlert(AKEvents.NoControllerRegister)
        }
    }

    // Opens the activity of a step module and waits for its result
    internal fun launchStepModule(protocol: AKStepSharedRouterProtocol, stepType: String) {
        val intent = Intent(this@MainActivity, protocol.createModule()::class.java).apply {
            putExtra("STEP_TYPE", stepType)
            putExtra("START_TYPE", Parameters.startType.name)
            putExtra("NFC_STATUS", DeviceInfoUtils.isNfcAvailable())
        }
        stepLauncher.launch(intent)
        finishTransition()
    }

    internal fun showProcessingMessage(message: String) {
        lifecycleScope.launch { runActivityFlow(this@MainActivity, message) }
    }

    // Event manager - Protocol for alerts
    private fun showEventAlert(event: AKEvents) {
        // Every event alert first replaces the processing text with the cancel-operation message.
        val message = (getString(R.string.ak_core_ui_cancel_operation))
        lifecycleScope.launch { runActivityFlow(this@MainActivity, message) }

        // The alert's end button runs this action for the same event.
        val onEndButtonClick = NavigateOnEndAction(this@MainActivity, event)

        showAlert(
            event = event,
            cancelType = CancelType.CUSTOM,
            action = onEndButtonClick::run
        )
    }

    internal fun runExternalFlow() {
        lifecycleScope.launch { FinishFlowTask(this@MainActivity).run() }
    }

    /**
     * value selects what StartedWaitTask shows: in this class, 1 follows user or key-event
     * cancels, and 2 follows app cancels and failures.
     */
    internal fun showStatus(value: Int) {
        lifecycleScope.launch { StartedWaitTask(value, this@MainActivity).run() }
    }

    /**
     * Lets handlers test for the binding without an UninitializedPropertyAccessException, for
     * example before setupLayout has run.
     */
    internal fun getBinding(): MainActivityBinding? = if (::binding.isInitialized) binding else null

    // SETUP UI
    private fun setupLayout() {
        binding = MainActivityBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        // onCreate is already on the main thread, so runOnUiThread applies the theme at once
        // rather than posting it.
        runOnUiThread { applyCustomTheme(this) }
    }

    private fun applyCustomTheme(activity: MainActivity) {
        activity.binding.apply {
            if (AKCore.custom.titleFontTypeface != null)
                processingDataTextView.typeface = AKCore.custom.titleFontTypeface

            // Set background - can be image or color
            if (AKCore.custom.showBackgroundImage)
                mainLayout.setBackgroundResource(AKCore.custom.backgroundImage)
            else
                mainLayout.setBackgroundColor(AKCore.custom.backgroundColor)

            progressBar.indeterminateDrawable.setTint(AKCore.custom.progressBarColor)

            // Set data labels colors
            processingDataTextView.setTextColor(AKCore.custom.textColor)

            // Set logo
            if (!AKCore.custom.showLogo) imageView.visibility = View.GONE else {
                // The logo is set as the view's background, not as its image source.
                imageView.setBackgroundResource(AKCore.custom.logo)
            }
        }
    }

    private fun observeViewModel() {
        // The provider keeps one MainViewModel across configuration changes, so a recreated
        // activity re-attaches its handlers to the same LiveData, and observers tied to the old
        // lifecycle are removed when it is destroyed.
        viewModel = ViewModelProvider(this)[MainViewModel::class.java]
        viewModel.protocolLiveData.observe(this, RouterNavigationHandler(this))
        viewModel.messageLiveData.observe(this, ActivityMessageHandler(this))
        viewModel.eventLiveData.observe(this, ActivityEventHandler(this))
        viewModel.errorLiveData.observe(this, ActivityErrorHandler(this))
        viewModel.resultLiveData.observe(this, ActivityCloseHandler(this))
        viewModel.completionLiveData.observe(this, ActivityRestartHandler(this))
    }
}

package com.belrelio.core.init

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import app.cache.entity.PropertyItem
import app.config.ApiEndpoints
import app.config.InputKey
import app.injection.KeyManager
import com.belrelio.core.core.common.AKStepSharedRouterProtocol
import com.belrelio.core.data.model.AKReturn
import com.belrelio.core.data.model.InitFlow
import com.belrelio.core.data.types.AKStepType
import com.belrelio.core.data.types.CoreStage
import com.belrelio.core.module.main.MainActivity
import com.belrelio.core.ui.customization.AKCoreCustomization
import kotlinx.coroutines.runBlocking

/**
 * Main control class of the core
 *
 */
object AKCore {

    /**
     * Application context required by core system
     */
    internal lateinit var applicationContext: Context

    /**
     * Result of the activity flow, success or fail
     *
     */
    internal var result: AKReturn? = null

    private var backendHostP: String? = null

    /**
     * Host to make server requests
     *
     */
    internal val backendHost: String
        get() {
            // Only setStage assigns backendHostP, and only init calls it, so reading this before
            // init throws AssertionError.
            return backendHostP ?: throw AssertionError("REQUIRED BACKEND HOST")
        }


    private var clientIDP: String? = null

    /**
     * Client ID to make calls to the server
     *
     */
    internal val clientID: String
        get() {
            // Set by basicAuth or the deprecated backendAuth; reading it before either call throws
            // AssertionError.
            return clientIDP?: throw AssertionError("REQUIRED CLIENT ID")
        }

    private var clientKeyP: String? = null

    /**
     * Client key to make calls to the server
     *
     */
    internal val clientKey: String
        get() {
            return clientKeyP ?: throw AssertionError("REQUIRED CLIENT KEY")
        }

    private var signatureP: String? = null

    /**
     * Signature given when the core is started
     *
     */
    internal val signature: String
        get() {
            // Only start(app, signature) assigns signatureP; the launcher overload of start leaves
            // it unset.
            return signatureP ?: throw AssertionError("REQUIRED SIGNATURE")
        }

    /**
     * Customization for the UI
     *
     */
    internal var custom: AKCoreCustomization = AKCoreCustomization()
        /**
         * Only setCustomization replaces it; the default applies until then.
         */
        private set

    private var initFlow: InitFlow = InitFlow()

    /**
     * basically, declare the basic authentication data
     *
     */
    @Deprecated(
        message = "This function will be replaced soon. Please use basicAuth instead.",
        replaceWith = ReplaceWith("basicAuth(user, password)"),
        level = DeprecationLevel.WARNING
    )
    @JvmStatic
    fun backendAuth(user: String, password: String) {
        this.clientIDP = user
        this.clientKeyP = password
    }

    /**
     * basically, declare the basic authentication data
     *
     */
    @JvmStatic
    fun basicAuth(clientID: String, clientKey: String) {
        this.clientIDP = clientID
        this.clientKeyP = clientKey
    }

    /**
     * Invocation method of the core.
     * This method receives the instance of the
     * activity to be able to make the application call
     *
     * @param currentActivity Activity that invokes this method
     * @param initFlow Step to start the flow
     */
    @Throws(InterruptedException::class)
    @JvmStatic
    fun init(currentActivity: Activity, initFlow: InitFlow) {
        // Stores the flow for defaultInitFlow; it must run before MainActivity starts, since the
        // flow is read from there.
        this.validateInitFlow(initFlow)
        this.setStage(initFlow.stage)

        // runBlocking holds the calling thread until the token write finishes, so MainActivity is
        // never started before BEARER_TOKEN is stored.
        runBlocking {
            when (initFlow.type) {
                InputKey.IN_EXTERNAL_APP -> {
                    // A null authToken is stored as an empty string rather than skipped.
                    KeyManager.saveData(PropertyItem("BEARER_TOKEN", initFlow.authToken ?: ""))
                }
                else -> {
                    KeyManager.saveKey("BEARER_TOKEN")
                }
            }
        }

        // Cleared before launching so a result left over from an earlier flow is not read as this
        // one's.
        result = null
        // The outcome comes back to the caller's onActivityResult with request code 10003.
        currentActivity.startActivityForResult(
            Intent(
                currentActivity.applicationContext,
                MainActivity::class.java
            ), 10003
        )
    }

    /**
     * Invocation method of the core.
     * This method receives the launcher
     * to be able to make the application call
     *
     */
    @JvmStatic
    fun init(launcher: ActivityResultLauncher<Unit>, initFlow: InitFlow) {
        this.validateInitFlow(initFlow)
        this.setStage(initFlow.stage)

        runBlocking {
            when (initFlow.type) {
                InputKey.IN_EXTERNAL_APP -> {
                    KeyManager.saveData(PropertyItem("BEARER_TOKEN", initFlow.authToken ?: ""))
                }
                else -> {
                    KeyManager.saveKey("BEARER_TOKEN")
                }
            }
        }

        // Cleared as in the other init, so an earlier flow's result is not read as this one's.
        result = null
        launcher.launch(Unit)
    }

    /**
     *
     * This function is fully deprecated.
     * Please use another register function.
     *
     */
    @Deprecated(
        message = "This function is fully deprecated. Please use the other register function instead.",
        replaceWith = ReplaceWith("register()"),
        level = DeprecationLevel.WARNING
    )
    @JvmStatic
    fun register(activity: AppCompatActivity, step: AKStepType) {

    }

    private val registeredProtocol: ArrayList<AKStepSharedRouterProtocol> = ArrayList()

    @JvmStatic
    fun register(protocol: AKStepSharedRouterProtocol) {
        // Duplicates are not removed; for a repeated step, getStepActivity returns the first one
        // registered.
        this.registeredProtocol.add(protocol)
    }

    /**
     * Enable the access to search the registered protocols
     *
     * @param step Type of step to be searched
     */
    internal fun getStepActivity(step: AKStepType): AKStepSharedRouterProtocol? {

        // Returns the first match in registration order, or null if no protocol handles the step.
        this.registeredProtocol.forEach { pro ->
            if (pro.step == step) return pro
        }

        return null
    }

    @JvmStatic
    fun setCustomization(customization: AKCoreCustomization) {
        this.custom = customization
    }

    @JvmStatic
    private fun setStage(stage: CoreStage) {
        // Maps each stage to the integer ApiEndpoints.getBaseUrl expects, e.g. QA -> 2.
        val intStage = when (stage) {
            CoreStage.DEV -> 1
            CoreStage.QA -> 2
            CoreStage.PROD -> 3
        }

        this.backendHostP = ApiEndpoints.baseUrl(intStage)
    }

    @JvmStatic
    fun start(app: Context, signature: String) {
        // Keeps the application context, not the passed one, so a short-lived Activity is not held
        // by this object.
        this.applicationContext = app.applicationContext
        this.signatureP = signature
    }

    @JvmStatic
    fun start(launcher: ActivityResultLauncher<String>, with: String) {
        launcher.launch(with)
    }

    private fun validateInitFlow(initFlow: InitFlow) {
        this.initFlow = initFlow
    }

    /**
     * get the initial declared flow
     *
     */
    internal val defaultInitFlow: InitFlow
        get() = this.initFlow
}

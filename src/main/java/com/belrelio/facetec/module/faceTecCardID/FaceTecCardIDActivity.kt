/*
 * Runs a FaceTec photo ID scan inside an activity and returns the server's next step to the
 * caller. onCreate reads the step type, start type and NFC flag from the intent, styles the
 * waiting screen, fetches parameters through AKExternal.share.instanceParams, initializes the
 * FaceTec SDK with the returned keys and creates a PhotoIDScanProcessor. setServerResult sends the
 * scan images to the pre-process call, stores a filtered JSON blob in sessionBlob and reports the
 * outcome through its callbacks. When an activity result arrives, the processor's state decides
 * between sending sessionBlob to the process step, which finishes with AK_SUCCESS, and finishing
 * with AK_USER_CANCEL.
 */
package com.belrelio.facetec.module.faceTecCardID

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenStarted
import com.belrelio.core.core.common.AKBaseActivity
import com.belrelio.core.core.common.AKEvents
import com.belrelio.core.data.types.AKExternalStepType
import com.belrelio.core.data.types.StartType
import com.belrelio.core.domain.external.AKExternal
import com.belrelio.facetec.R
import com.belrelio.facetec.core.PhotoIDScanProcessor
import com.belrelio.facetec.core.Processor
import com.belrelio.facetec.core.extensions.toJson
import com.belrelio.facetec.data.serializable.NextResponse
import com.belrelio.facetec.databinding.AkFacetecCardIdActivityBinding
import com.belrelio.facetec.init.AKFaceTec
import com.belrelio.facetec.module.faceTecCardID.entity.FaceTecCardIDRequest
import com.belrelio.facetec.module.faceTecCardID.entity.FaceTecCardIDResponse
import com.belrelio.facetec.ui.customization.AKFaceTecCustomization
import com.facetec.sdk.FaceTecIDScanResult
import com.facetec.sdk.FaceTecSDK
import com.google.gson.Gson
import com.google.gson.internal.LinkedTreeMap
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Suppress("SpellCheckingInspection")
internal class FaceTecCardIDActivity : AKBaseActivity() {

    private lateinit var binding: AkFacetecCardIdActivityBinding
    private lateinit var stepType: AKExternalStepType
    private lateinit var startType: StartType
    /**
     * Assigned only after the SDK reports a successful initialization, so every read must first
     * check isInitialized.
     */
    private lateinit var latestProcessor: Processor
    /**
     * Built from the process response's next block and returned to the caller under DATA.
     */
    private var nextResponse: NextResponse? = null
    private var sessionBlob: String? = null

    /**
     * Sent as performNFC in the pre-process request.
     */
    private var nfcStatus: Boolean = false

    /**
     * Keeps the image fields across pre-process responses, so a key missing from a later response
     * keeps its earlier value.
     */
    private var parameters: LinkedHashMap<String, Any> = linkedMapOf()

    /**
     * Sends the stored pre-process blob to the process step and, unless the server reports
     * failure, finishes with the next step. It depends on setServerResult having run first.
     */
    private fun defaultFaceTecCardIDSuccess() {
        val faceTecCardIDError = AKEvents.DynamicError
        faceTecCardIDError.rawValue = getString(R.string.ak_face_invalid_capture)
        // sessionBlob stays null until a pre-process response has arrived, so success without one
        // is shown as an invalid capture.
        if (sessionBlob == null) {
            showAlert(faceTecCardIDError)
            return
        }
        // sessionBlob holds the JSON blob built in setServerResult (filtered image parameters plus
        // the facetec block), not the SDK session id, and that blob is what the process step
        // receives.
        val processRequest = FaceTecCardIDRequest.Default.Process(sessionBlob!!).toJson()
        lifecycleScope.launch {
            AKExternal.share.instanceProcess(
                step = this@FaceTecCardIDActivity.stepType,
                data = processRequest,
                onSuccess = { responseString: String ->
                    try {
                        val responseObject: FaceTecCardIDResponse.Default.Process =
                            Gson().fromJson(
                                responseString,
                                FaceTecCardIDResponse.Default.Process::class.java
                            )
                        // When the response has no next block, every field here is null, and the
                        // caller still gets a NextResponse.
                        nextResponse = NextResponse(
                            id = responseObject.next?.id,
                            type = responseObject.next?.type,
                            name = responseObject.next?.name,
                            hasPreProcess = responseObject.next?.hasPreProcess,
                            null
                        )
                        val processResultSuccess: Boolean? =
                            responseObject.processResult?.success
                        // Only an explicit false is treated as failure, so a missing processResult
                        // or success field (null) still finishes with AK_SUCCESS.
                        if (processResultSuccess == false) {
                            showAlert(faceTecCardIDError)
                        } else {
                            val result = Intent()
                            result.putExtra(DATA, nextResponse)
                            setResult(AK_SUCCESS, result)
                            finish()
                            finishTransition()
                        }
                    } catch (_: Exception) {
                        showAlert(faceTecCardIDError)
                    }
                },
                onFailure = {
                    this@FaceTecCardIDActivity.showAlert(it)
                },
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = AkFacetecCardIdActivityBinding.inflate(layoutInflater)

        // A missing STEP_TYPE defaults to FACE_CAPTURE, and a name valueOf rejects throws, becomes
        // null and also falls back to FACE_CAPTURE.
        stepType = try {
            AKExternalStepType.valueOf(intent.extras?.getString("STEP_TYPE") ?: "FACE_CAPTURE")
        } catch (_: Exception) {
            null
        } ?: AKExternalStepType.FACE_CAPTURE

        // Without START_TYPE, the string FACE_CAPTURE is parsed as a StartType, and any name
        // valueOf rejects falls back to DEFAULT.
        startType = try {
            StartType.valueOf(intent.extras?.getString("START_TYPE") ?: "FACE_CAPTURE")
        } catch (_: Exception) {
            null
        } ?: StartType.DEFAULT

        // Bundle.getBoolean already gives false for an absent key, and the elvis operator covers
        // an intent with no extras.
        nfcStatus = this.intent.extras?.getBoolean("NFC_STATUS") ?: false

        // Setup customization
        if (AKFaceTec.faceTecCustomization == null) {
            AKFaceTec.faceTecCustomization = AKFaceTecCustomization.ui(this)
        }
        if (AKFaceTec.faceTecLowLightCustomization == null) {
            AKFaceTec.faceTecLowLightCustomization = AKFaceTecCustomization.ui(this)
        }

        // Set the current custom customization of the 3D FaceMap UI.
        FaceTecSDK.setCustomization(AKFaceTec.faceTecCustomization)
        FaceTecSDK.setLowLightCustomization(AKFaceTec.faceTecLowLightCustomization)

        // Set Fonts
        if (AKFaceTec.custom.fontTypeface != null) {
            binding.processingDataTextView.typeface =
                AKFaceTec.custom.fontTypeface
        }

        // Customize background
        if (AKFaceTec.custom.showBackgroundImage) {
            binding.container.setBackgroundResource(AKFaceTec.custom.backgroundImage)
        } else {
            binding.container.setBackgroundColor(AKFaceTec.custom.backgroundColor)
        }

        // Customize ProgressBar tint
        val progressBar = binding.progressBar
        progressBar.indeterminateDrawable.setTint(AKFaceTec.custom.progressBarColor)

        // Set processing text color
        binding.processingDataTextView.setTextColor(AKFaceTec.custom.textColor)

        // Set logo or hidden
        val theLogo = binding.imageView
        if (AKFaceTec.custom.showLogo) {
            theLogo.setBackgroundResource(AKFaceTec.custom.logo)
        } else {
            theLogo.visibility = View.GONE
        }

        // Views are styled through the binding before it becomes the content view.
        setContentView(binding.root)

        if (startType != null && stepType != null) {
            // The request carries the SDK version and the MOBILE type, and the response supplies
            // the SDK keys and the session token.
            val parameters: String = FaceTecCardIDRequest.Default.Params(
                FaceTecSDK.version(),
                "MOBILE"
            ).toJson()
            lifecycleScope.launch {
                AKExternal.share.instanceParams(
                    step = stepType,
                    data = parameters,
                    onSuccess = { responseString: String ->
                        try {
                            val parameterObject: FaceTecCardIDResponse.Default.Params =
                                Gson().fromJson(responseString, FaceTecCardIDResponse.Default.Params::class.java)
                            val key = parameterObject.key
                            val faceMapEncryptionKey = parameterObject.deviceKey
                            val publicFaceMapEncryptionKey = parameterObject.publicKey
                            // Initialization reports its outcome through the callback, so the
                            // processor is created there rather than after this call.
                            FaceTecSDK.initializeInProductionMode(
                                this@FaceTecCardIDActivity,
                                key,
                                faceMapEncryptionKey,
                                publicFaceMapEncryptionKey
                            ) { faceTecInitialized: Boolean ->
                                if (faceTecInitialized) {
                                    lifecycleScope.launch(Dispatchers.Main) {
                                        // If the activity is already finishing, no processor is
                                        // created and latestProcessor stays uninitialized.
                                        if (!isFinishing) {
                                            this@FaceTecCardIDActivity.latestProcessor = PhotoIDScanProcessor(
                                                this@FaceTecCardIDActivity,
                                                sessionToken = parameterObject.sessionToken
                                            )
                                        }
                                    }
                                } else {
                                    val cardCaptureInitError = AKEvents.DynamicError
                                    cardCaptureInitError.rawValue = getString(R.string.ak_face_not_capture_init_alert)
                                    showAlert(cardCaptureInitError, CancelType.USER)
                                }
                            }
                        } catch (_: Exception) {
                            val cardCaptureNotResponding = AKEvents.DynamicError
                            cardCaptureNotResponding.rawValue = getString(R.string.ak_card_capture_not_responding_alert)
                            showAlert(cardCaptureNotResponding)
                        }
                    },
                    onFailure = {
                        this@FaceTecCardIDActivity.showAlert(it)
                    },
                )
            }
        }
    }

    /**
     * The result itself is not read here; the text change is posted with runOnUiThread so the view
     * is touched on the main thread.
     */
    internal fun onScanResult(sessionResult: FaceTecIDScanResult) {
        // Show the closing text once the scan is done
        runOnUiThread {
            val endText: String = getString(R.string.ak_facetec_card_id_end)
            binding.processingDataTextView.text = endText
        }
    }

    /**
     * Builds and sends the pre-process request for a finished ID scan. A null sessionId fails at
     * once with GeneralError, and exceptions thrown while building the request call onRetry.
     * Errors raised later inside the launched coroutine do not reach this try block.
     */
    internal fun setServerResult(
        latestSessionResult: FaceTecIDScanResult,
        onSuccess: (Pair<Boolean, String>) -> Unit,
        onFailure: (AKEvents) -> Unit,
        onRetry: () -> Unit
    ) {
        try {
            if (latestSessionResult.sessionId == null) {
                onFailure.invoke(AKEvents.GeneralError)
                return
            }
            val frontImages: ArrayList<String> = latestSessionResult.frontImagesCompressedBase64
            val backImages: ArrayList<String> = latestSessionResult.backImagesCompressedBase64
            val idScan: String = latestSessionResult.idScanBase64
            // sessionId was checked above, so the empty-string fallback only satisfies the type.
            val sessionId: String = latestSessionResult.sessionId ?: ""
            val frontImageCompressedBase64: String? =
                if (frontImages.size > 0) frontImages[0] else null
            val backImageCompressedBase64: String? =
                if (backImages.size > 0) backImages[0] else null
            val version: String = FaceTecSDK.version()
            val userAgentHeader: String =
                FaceTecSDK.createFaceTecAPIUserAgentString(latestSessionResult.sessionId)
            // The user agent string is derived from the same session id sent as session.
            val parameters: FaceTecCardIDRequest.Default.PreProcess.Parameters =
                FaceTecCardIDRequest.Default.PreProcess.Parameters(
                    idScan = idScan,
                    session = sessionId,
                    idScanFrontImage = frontImageCompressedBase64,
                    idScanBackImage = backImageCompressedBase64,
                    version = version,
                    userAgent = userAgentHeader
                )

            val request: String = FaceTecCardIDRequest.Default.PreProcess(
                type = "MOBILE",
                parameters = parameters,
                performNFC = this.nfcStatus
            ).toJson()

            lifecycleScope.launch {
                AKExternal.share.instancePreProcessCardID(
                    request = request,
                    onSuccess = { responseString: String ->
                        val faceTecData: FaceTecCardIDResponse.Default.PreProcess.CardID.FaceTec? =
                            runCatching {
                                Gson().fromJson(
                                    responseString,
                                    FaceTecCardIDResponse.Default.PreProcess.CardID::class.java
                                ).facetec
                            }.getOrNull()
                        if (faceTecData == null) {
                            // A response that can't be parsed or has no facetec block fails with a
                            // fixed message instead of reaching onSuccess.
                            val error = AKEvents.DynamicError
                            // The response is parsed twice, first into the typed class for success
                            // and the blob, then as a generic map so other fields survive into
                            // sessionBlob.
                            error.rawValue = "Ocurrió un error al procesar la información.\n Por favor, inténtalo de nuevo."
                            onFailure.invoke(error)
                            return@instancePreProcessCardID
                        }
                        val success = faceTecData.success
                        val faceTecScanResultBlob = faceTecData.scanResultBlob
                        // Keep only the image fields of the response parameters together with the facetec block
                        val gson = Gson()
                        val type = object : TypeToken<LinkedTreeMap<String, Any>>() {}.type
                        val json: LinkedTreeMap<String, Any> = LinkedTreeMap()
                        val data: LinkedTreeMap<String, Any> = gson.fromJson(responseString, type)
                        val parameters: LinkedTreeMap<String, Any>? = data["parameters"] as LinkedTreeMap<String, Any>?
                        val facetec: LinkedTreeMap<String, Any>? = data["facetec"] as LinkedTreeMap<String, Any>?
                        if (parameters != null && facetec != null) {
                            // Example: a parameters block with idScan and photoIDFaceCrop plus
                            // other keys keeps just those two, merged into the activity's
                            // parameters map.
                            val keys: List<String> = listOf(
                                "idScan",
                                "idScanFrontImage",
                                "idScanBackImage",
                                "photoIDFrontCrop",
                                "photoIDFaceCrop",
                                "photoIDBackCrop",
                                "photoIDPrimarySignatureCrop"
                            )
                            keys.forEach { key ->
                                parameters[key]?.let {
                                    this@FaceTecCardIDActivity.parameters[key] = it
                                }
                            }
                            // If either parameters or facetec is absent, json stays empty, and
                            // sessionBlob is still set to its serialization rather than left null.
                            json["parameters"] = this@FaceTecCardIDActivity.parameters
                            json["facetec"] = facetec
                        }
                        val sessionBlob: String = json.toJson()

                        this@FaceTecCardIDActivity.sessionBlob = sessionBlob
                        onSuccess.invoke(Pair(success, faceTecScanResultBlob))
                    },
                    onFailure = {
                        onFailure.invoke(it)
                    },
                )
            }
        } catch (_: Exception) {
            onRetry.invoke()
        }
    }

    /**
     * Any activity result leads to one of two endings, chosen after the activity is started again.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        lifecycleScope.launch {
            // whenStarted suspends the block while the lifecycle is below STARTED, and delay
            // pauses it another 700 ms before the processor state is read.
            whenStarted {
                delay(700)
                // Proceeds only if a processor exists and reports success without cancellation; a
                // failed init, a failed params request or a cancelled scan all finish with
                // AK_USER_CANCEL.
                if (this@FaceTecCardIDActivity::latestProcessor.isInitialized &&
                    !latestProcessor.isCancelled() && latestProcessor.isSucceeded()
                ) {
                    this@FaceTecCardIDActivity.defaultFaceTecCardIDSuccess()
                    return@whenStarted
                }
                setResult(AK_USER_CANCEL)
                finish()
                finishTransition()
            }
        }
    }
}

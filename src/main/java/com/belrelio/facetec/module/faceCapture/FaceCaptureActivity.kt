/*
 * Runs a face-capture step: it styles the FaceTec screens and this activity from the shared
 * AKFaceTec settings, then reads the step and start types from the intent. It fetches keys through
 * AKExternal, starts the SDK in production mode and, after a pre-process call, keeps a
 * LivenessCheckProcessor in latestProcessor. processSessionResult sends the scan data for the
 * stored stepType and saves the returned next step in nextResponse. When a launched activity
 * returns, onActivityResult reads latestProcessor's state and ends with either a cancel or a
 * success result that carries nextResponse.
 */
package com.belrelio.facetec.module.faceCapture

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
import com.belrelio.facetec.core.LivenessCheckProcessor
import com.belrelio.facetec.core.Processor
import com.belrelio.facetec.core.extensions.toJson
import com.belrelio.facetec.data.serializable.NextResponse
import com.belrelio.facetec.databinding.AkFaceCaptureActivityBinding
import com.belrelio.facetec.init.AKFaceTec
import com.belrelio.facetec.module.faceCapture.entity.FaceCaptureRequest
import com.belrelio.facetec.module.faceCapture.entity.FaceCaptureResponse
import com.belrelio.facetec.ui.customization.AKFaceTecCustomization
import com.facetec.sdk.FaceTecSDK
import com.facetec.sdk.FaceTecSessionResult
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class FaceCaptureActivity : AKBaseActivity() {
    private lateinit var binding: AkFaceCaptureActivityBinding
    /**
     * Assigned only after pre-processing succeeds while the activity is not finishing, so
     * onActivityResult checks isInitialized before reading it.
     */
    lateinit var latestProcessor: Processor
    /**
     * Filled by the success callback of processSessionResult and sent back as the DATA extra on
     * success; it stays null if that callback never ran.
     */
    private var nextResponse: NextResponse? = null
    /**
     * Assigned in onCreate and read by processSessionResult, so that method needs onCreate to have
     * run first.
     */
    private lateinit var stepType: AKExternalStepType
    private lateinit var startType: StartType

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = AkFaceCaptureActivityBinding.inflate(layoutInflater)

        with(AKFaceTec) {
            // Customizations are built only while still null, so values already in AKFaceTec are
            // kept and reused by later launches.
            if (faceTecCustomization == null) {
                faceTecCustomization = AKFaceTecCustomization.ui(this@FaceCaptureActivity)
            }

            // The low-light look is built with the same builder as the normal one.
            if (faceTecLowLightCustomization == null) {
                faceTecLowLightCustomization = AKFaceTecCustomization.ui(this@FaceCaptureActivity)
            }

            FaceTecSDK.setCustomization(faceTecCustomization)
            FaceTecSDK.setLowLightCustomization(faceTecLowLightCustomization)
        }

        // Unknown or missing names fall back to the default value
        val stepTypeName = intent.extras?.getString("STEP_TYPE")
            ?: AKExternalStepType.FACE_CAPTURE.name
        // enumValueOf throws for a name with no matching constant, and the catch turns that into
        // null; for example "FOO" gives FACE_CAPTURE.
        stepType = (try {
            enumValueOf<AKExternalStepType>(stepTypeName)
        } catch (e: Exception) {
            null
        }) ?: AKExternalStepType.FACE_CAPTURE

        val startTypeName = intent.extras?.getString("START_TYPE") ?: StartType.DEFAULT.name
        startType = (try {
            enumValueOf<StartType>(startTypeName)
        } catch (e: Exception) {
            null
        }) ?: StartType.DEFAULT

        setContentView(binding.root)

        with(AKFaceTec) {
            custom.fontTypeface?.let { font ->
                binding.processingDataTextView.typeface = font
            }

            // Any value other than true falls through to the plain background colour.
            when (custom.showBackgroundImage) {
                true -> binding.container.setBackgroundResource(
                    custom.backgroundImage
                )
                else -> binding.container.setBackgroundColor(
                    custom.backgroundColor
                )
            }

            binding.progressBar.indeterminateDrawable.setTint(
                custom.progressBarColor
            )
            binding.processingDataTextView.setTextColor(
                custom.textColor
            )

            when (custom.showLogo) {
                true -> binding.imageView.setBackgroundResource(custom.logo)
                else -> binding.imageView.visibility = View.GONE
            }
        }

        startType?.let {
            stepType?.let {
                // The request sends the SDK version string and the literal "MOBILE" as JSON.
                val request = FaceCaptureRequest.Default.Params(
                    FaceTecSDK.version(),
                    "MOBILE"
                ).toJson()
                lifecycleScope.launch {
                    AKExternal.share.instanceParams(
                        stepType,
                        request,
                        { json ->
                            try {
                                // The params JSON must carry the key, device key and public key
                                // that the SDK init call below needs.
                                val params = Gson().fromJson(json, FaceCaptureResponse.Default.Params::class.java)
                                FaceTecSDK.initializeInProductionMode(
                                    this@FaceCaptureActivity,
                                    params.key,
                                    params.deviceKey,
                                    params.publicKey
                                ) { isSuccess ->
                                    if (isSuccess) {
                                        // Pre-processing is started on the main dispatcher, and
                                        // its success callback creates the processor.
                                        lifecycleScope.launch(Dispatchers.Main) {
                                            // This call uses FACE_CAPTURE itself, not the stepType
                                            // parsed from the intent.
                                            AKExternal.share.instancePreProcess(
                                                AKExternalStepType.FACE_CAPTURE,
                                                { response ->
                                                    if (!isFinishing) {
                                                        latestProcessor = LivenessCheckProcessor(
                                                            response,
                                                            this@FaceCaptureActivity
                                                        )
                                                    }
                                                },
                                                {
                                                    showAlert(it)
                                                }
                                            )
                                        }
                                    } else {
                                        // DynamicError is a single shared event whose rawValue is
                                        // overwritten with the init-failure text before the alert,
                                        // marked as a user cancel.
                                        AKEvents.DynamicError.apply { rawValue = getString(R.string.ak_face_not_capture_init_alert) }.let { event ->
                                            showAlert(
                                                event,
                                                CancelType.USER
                                            )
                                        }
                                    }
                                }
                            } catch (ignore: Exception) {
                                // Reached when parsing the params or calling the SDK init throws,
                                // for example on malformed JSON.
                                AKEvents.DynamicError.apply { rawValue = getString(R.string.ak_face_capture_not_responding_alert) }.let { event ->
                                    showAlert(event)
                                }
                            }
                        },
                        { error ->
                            showAlert(error)
                        }
                    )
                }
            }
        }
    }

    fun processSessionResult(
        latestSessionResult: FaceTecSessionResult,
        onSuccess: (Pair<Boolean, String>) -> Unit,
        onFailure: (AKEvents) -> Unit,
        onRetry: () -> Unit
    ) {
        try {
            // Indexing [0] throws on an empty audit-trail array, and the catch then calls onRetry;
            // a null sessionId becomes "" here but is passed unchanged to the user-agent builder.
            val data = FaceCaptureRequest.Default.Process(
                latestSessionResult.faceScanBase64,
                latestSessionResult.sessionId ?: "",
                latestSessionResult.lowQualityAuditTrailCompressedBase64[0],
                FaceTecSDK.createFaceTecAPIUserAgentString(latestSessionResult.sessionId),
                latestSessionResult.auditTrailCompressedBase64[0],
                FaceTecSDK.version()
            ).toJson()

            AKExternal.share.instanceProcess(
                stepType,
                data,
                { result ->
                    val process =
                        Gson().fromJson(result, FaceCaptureResponse.Default.Process::class.java)

                    // A missing processResult counts as failure with an empty blob.
                    val success = process.processResult?.success ?: false
                    val scanResult = process.processResult?.scanResultBlob ?: ""

                    // NextResponse is built even when next is null, and then all its fields are
                    // null.
                    nextResponse = NextResponse(
                        process.next?.id,
                        process.next?.type,
                        process.next?.name,
                        process.next?.hasPreProcess,
                        process.next?.`as`
                    )

                    // The caller gets a Pair such as (true, blob) or (false, "").
                    onSuccess.invoke(success to scanResult)
                },
                { onFailure(it) }
            )
        } catch (ignore: Exception) {
            // Only exceptions thrown while building the request or calling instanceProcess come
            // here.
            onRetry.invoke()
        }

    }

    fun onSessionFinished(sessionResult: FaceTecSessionResult) {
        // UI updates are posted to the main thread because the caller's thread is not known.
        runOnUiThread {
            binding.processingDataTextView.text = getString(R.string.ak_facetec_face_end)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // whenStarted suspends the block until the activity is at least STARTED, and the 700 ms
        // delay runs before the outcome is chosen.
        lifecycleScope.launch {
            whenStarted {
                delay(700)
                when {
                    // The result is a cancel unless a processor exists, is not cancelled and
                    // reports success.
                    !::latestProcessor.isInitialized || latestProcessor.isCancelled() || !latestProcessor.isSucceeded() -> {
                        setResult(AK_USER_CANCEL)
                    }
                    else -> {
                        // nextResponse may still be null here if the process callback never ran.
                        setResult(AK_SUCCESS, Intent().apply {
                            putExtra(DATA, nextResponse)
                        })
                    }
                }
                finish()
                // The exit transition is applied right after finish.
                finishTransition()
            }
        }
    }
}

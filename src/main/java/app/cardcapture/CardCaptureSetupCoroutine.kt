/*
 * Builds the card capture screen. It inflates and installs the view binding, then resolves the
 * step type from the launching intent. After that it runs customization, view-model setup and
 * click-listener setup in that order. Only a DOCUMENT_VERIFIER step shows a loading message and
 * requests its step data at start.
 */
package app.cardcapture

import app.databinding.CardCaptureActivityBinding
import com.belrelio.cardcapture.R
import com.belrelio.cardcapture.module.cardCapture.CardCaptureActivity
import com.belrelio.core.data.types.AKExternalStepType
import com.belrelio.core.data.types.StartType

suspend fun CardCaptureActivity.setupCardCapture() {
    val binding = CardCaptureActivityBinding.inflate(layoutInflater)
    this.binding = binding
    setContentView(binding.root)

    // A missing or unrecognised STEP_TYPE name ends up as CARD_CAPTURE_AK.
    val stepTypeName = intent.extras?.getString("STEP_TYPE") ?: "CARD_CAPTURE_AK"
    stepType =
        try {
            AKExternalStepType.valueOf(stepTypeName)
        } catch (_: Exception) {
            AKExternalStepType.CARD_CAPTURE_AK
        }

    // The start type is parsed but its value is not used
    val startType = intent.extras?.getString("START_TYPE") ?: "DEFAULT"
    try {
        StartType.valueOf(startType)
    } catch (_: Exception) {
        StartType.DEFAULT
    }

    applyCustomization()
    initViewModel()
    setClickListeners()

    if (stepType == AKExternalStepType.DOCUMENT_VERIFIER) {
        showLoadingMessage(R.string.ak_card_getting_params)
        requestStepData()
    }
}

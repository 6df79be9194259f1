/*
 * Runs a FaceTec photo ID scan for a FaceTecCardIDActivity. Construction sets the upload texts and
 * launches the session, with this object as the SDK's ID scan processor. Each scan the SDK
 * delivers goes to the activity. A scan with a non-success status is cancelled at once; otherwise
 * the activity's setServerResult picks one of three callbacks: proceed, error-cancel or plain
 * cancel. The succeeded and cancelled flags record the outcome and are read through Processor.
 */
package com.belrelio.facetec.core

import com.belrelio.facetec.R
import com.belrelio.facetec.module.faceTecCardID.FaceTecCardIDActivity
import com.facetec.sdk.FaceTecCustomization
import com.facetec.sdk.FaceTecIDScanProcessor
import com.facetec.sdk.FaceTecIDScanResult
import com.facetec.sdk.FaceTecIDScanResultCallback
import com.facetec.sdk.FaceTecIDScanStatus
import com.facetec.sdk.FaceTecSessionActivity

internal class PhotoIDScanProcessor(
    context: FaceTecCardIDActivity,
    sessionToken: String,
) : Processor(), FaceTecIDScanProcessor {

    /**
     * Set only by markSucceeded and never reset, so it stays true even if a later step is
     * cancelled.
     */
    private var succeeded = false
    /**
     * Never reset, so after a success on one step and a cancel on a later one, both flags are
     * true.
     */
    private var cancelled = false

    /**
     * Holds the constructor's activity; getActivity always returns that same instance.
     */
    private val activityLazy : Lazy<FaceTecCardIDActivity> = lazy {
        context
    }

    private fun getActivity() : FaceTecCardIDActivity {
        return activityLazy.value
    }

    init {
        // Set before createAndLaunchSession below, so the upload screens of this session show
        // these localized texts.
        FaceTecCustomization.setIDScanUploadMessageOverrides(
            context.getString(R.string.FaceTec_front_side_upload_started), context.getString(R.string.FaceTec_front_side_still_uploading),
            context.getString(R.string.FaceTec_front_side_upload_complete_awaiting_response), context.getString(R.string.FaceTec_front_side_upload_complete_awaiting_processing),
            context.getString(R.string.FaceTec_back_side_upload_started), context.getString(R.string.FaceTec_back_side_still_uploading),
            context.getString(R.string.FaceTec_back_side_upload_complete_awaiting_response), context.getString(R.string.FaceTec_back_side_upload_complete_awaiting_processing),
            context.getString(R.string.FaceTec_user_confirmed_info_upload_started), context.getString(R.string.FaceTec_user_confirmed_info_still_uploading),
            context.getString(R.string.FacTec_user_confirmed_info_upload_complete_awaiting_response), context.getString(R.string.FacTec_user_confirmed_info_upload_complete_awaiting_processing),
            context.getString(R.string.FaceTec_nfc_upload_started), context.getString(R.string.FaceTec_nfc_still_uploading),
            context.getString(R.string.FaceTec_nfc_upload_complete_awaiting_response), context.getString(R.string.FaceTec_nfc_upload_complete_awaiting_processing),
            context.getString(R.string.FaceTec_skipped_NFC_upload_started), context.getString(R.string.FaceTec_skipped_NFC_upload_uploading),
            context.getString(R.string.FaceTec_skipped_NFC_upload_complete_awaiting_response), context.getString(R.string.FaceTec_skipped_NFC_upload_complete_awaiting_processing)
        )

        // Passes this as the processor, so the SDK calls processIDScanWhileFaceTecSDKWaits with
        // each scan result.
        FaceTecSessionActivity.createAndLaunchSession(
            context,
            this,
            sessionToken)
    }

    /**
     * Both arguments are force-unwrapped, so a null result or callback throws instead of being
     * ignored.
     */
    override fun processIDScanWhileFaceTecSDKWaits(faceTecIDScanResult: FaceTecIDScanResult?, faceTecIDScanResultCallback: FaceTecIDScanResultCallback?) {
        faceTecIDScanResult!!.let {
            // The activity sees every result, failed ones included, before the status check below.
            getActivity().onScanResult(it)
            // Any status other than SUCCESS marks the session cancelled and ends it without
            // contacting setServerResult.
            if(it.status != FaceTecIDScanStatus.SUCCESS) {
                markCancelled()
                faceTecIDScanResultCallback!!.cancel()
                return
            }

            // Hands the scan to the activity: on success the result screen texts are set and the SDK moves on,
            // on an error event or abort the session is cancelled.
            getActivity().setServerResult(
                it,
                { pair ->
                    if(pair.first) {
                        // The first callback receives a pair: the first value chooses success, and
                        // the second is the message passed to the SDK.
                        markSucceeded()
                        // Set only on success, before proceedToNextStep, so the result screens
                        // that follow use these texts.
                        FaceTecCustomization.setIDScanResultScreenMessageOverrides(
                            getActivity().getString(R.string.FaceTec_success_front_side), getActivity().getString(R.string.FaceTec_success_front_side_scanned),
                            getActivity().getString(R.string.FaceTec_success_front_side_scanned), getActivity().getString(R.string.FaceTec_success_id_scan_complete),
                            getActivity().getString(R.string.FaceTec_success_back_side_scanned), getActivity().getString(R.string.FaceTec_success_passport), getActivity().getString(R.string.FaceTec_success_passport_scanned),
                            getActivity().getString(R.string.FaceTec_photo_id_scan_complete), getActivity().getString(R.string.FaceTec_success_id_scan_complete), getActivity().getString(R.string.FaceTec_success_id_photo_scan_complete),
                            getActivity().getString(R.string.FaceTec_retry_face_did_not_match), getActivity().getString(R.string.FaceTec_retry_ID_not_fully_visible),
                            getActivity().getString(R.string.FaceTec_retry_id_text_not_legible), getActivity().getString(R.string.FaceTec_retry_ID_type_not_supported),
                            getActivity().getString(R.string.FaceTec_retry_skip_or_error_nfc)
                        )
                    }
                    // Runs whether or not the first value was true, so a non-success pair still
                    // moves the SDK on, using its message.
                    faceTecIDScanResultCallback!!.proceedToNextStep(pair.second)
                },
                {
                    // The error callback both records the cancellation and ends the SDK session.
                    markCancelled()
                    faceTecIDScanResultCallback!!.cancel()
                },
                {
                    // This callback ends the session without markCancelled, so isCancelled stays
                    // false on this path.
                    faceTecIDScanResultCallback!!.cancel()
                }
            )

        }
    }

    override fun isCancelled(): Boolean {
        return cancelled
    }

    override fun isSucceeded(): Boolean {
        return succeeded
    }

    fun markCancelled(){
        cancelled = true
    }

    fun markSucceeded(){
        succeeded = true
    }

}

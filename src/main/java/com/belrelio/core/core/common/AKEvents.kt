/*
 * Lists alert events, each pairing a message with a title taken from a small set of title
 * resources: connection, communication, execution, validation and confirmation. Every string is
 * resolved through AppUtils.getResString when the enum class is first initialized and then stored,
 * so the texts keep those values afterwards unless reassigned.
 */
package com.belrelio.core.core.common

import ui.AppUtils
import com.belrelio.core.R

/**
 * rawValue and title are var on singleton entries, so an assignment is seen by every later use of
 * that entry; isInstanceEnd defaults to false.
 */
enum class AKEvents(var rawValue: String, var title: String, val isInstanceEnd: Boolean = false) {
    NoInternetConnection(AppUtils.getResString(R.string.ak_core_network_event_no_internet_connection), AppUtils.getResString(
        R.string.ak_core_alert_error_connection_title)),
    ServerError(AppUtils.getResString(R.string.ak_core_network_event_server_error), AppUtils.getResString(
        R.string.ak_core_alert_error_communication_title)),
    GeneralError(AppUtils.getResString(R.string.ak_core_network_event_general_error), AppUtils.getResString(
        R.string.ak_core_alert_error_communication_title)),
    AccountNotExist(AppUtils.getResString(R.string.ak_core_network_event_account_not_exist), AppUtils.getResString(
        R.string.ak_core_alert_error_execution_title)),
    FailedMappingData(AppUtils.getResString(R.string.ak_core_network_event_failed_mapping_data), AppUtils.getResString(
        R.string.ak_core_alert_error_execution_title)),
    FailedMappingStart(AppUtils.getResString(R.string.ak_core_network_event_failed_mapping_start), AppUtils.getResString(R.string.ak_core_alert_error_execution_title)),
    /**
     * A missing SDK signature falls under the communication title, while the invalid signature and
     * application id cases use the validation title.
     */
    NoSignatureSDK(AppUtils.getResString(R.string.ak_core_network_event_no_signature_sdk), AppUtils.getResString(
        R.string.ak_core_alert_error_communication_title)),
    InvalidSignatureSDK(AppUtils.getResString(R.string.ak_core_network_event_invalid_signature_sdk), AppUtils.getResString(R.string.ak_core_alert_error_validation_title)),
    InvalidApplicationId(AppUtils.getResString(R.string.ak_core_network_event_invalid_application_id), AppUtils.getResString(
        R.string.ak_core_alert_error_validation_title)),
    FailedEncryptData(AppUtils.getResString(R.string.ak_core_network_event_failed_encrypt_data), AppUtils.getResString(R.string.ak_core_alert_error_validation_title)),
    /**
     * The only entry without a message resource; its rawValue starts as an empty string.
     */
    DynamicError("", AppUtils.getResString(R.string.ak_core_alert_error_execution_title)),
    /**
     * The one entry under the confirmation title rather than an error title.
     */
    ConfirmFinishVerification(AppUtils.getResString(R.string.ak_core_alert_confirm_finish_verification), AppUtils.getResString(R.string.ak_core_alert_confirmation_title)),
    /**
     * Uses the forbidden message resource under the communication title.
     */
    Unauthorized(AppUtils.getResString(R.string.ak_core_network_event_forbidden), AppUtils.getResString(R.string.ak_core_alert_error_communication_title)),
    /**
     * Shares the general error message resource with GeneralError.
     */
    NoValidURL(AppUtils.getResString(R.string.ak_core_network_event_general_error),
        AppUtils.getResString(R.string.ak_core_alert_error_communication_title)),
    NoAction(AppUtils.getResString(R.string.ak_core_dynamic_flow_event_no_action), AppUtils.getResString(R.string.ak_core_alert_error_execution_title)),
    /**
     * The only entry constructed with isInstanceEnd set to true.
     */
    NoControllerRegister(AppUtils.getResString(R.string.ak_core_dynamic_flow_event_no_controller_register), AppUtils.getResString(R.string.ak_core_alert_error_execution_title), true),
    ModelNoMatch(AppUtils.getResString(R.string.ak_core_dynamic_flow_event_model_no_match), AppUtils.getResString(
        R.string.ak_core_alert_error_execution_title)),
    AuthExpired(AppUtils.getResString(R.string.ak_core_dynamic_flow_event_auth_expired), AppUtils.getResString(
        R.string.ak_core_alert_error_execution_title)),
    AuthNoAvailable(AppUtils.getResString(R.string.ak_core_dynamic_flow_event_auth_no_available), AppUtils.getResString(
        R.string.ak_core_alert_error_execution_title)),
    MaxRetries(AppUtils.getResString(R.string.ak_core_dynamic_flow_event_max_retries), AppUtils.getResString(R.string.ak_core_alert_error_execution_title));

}

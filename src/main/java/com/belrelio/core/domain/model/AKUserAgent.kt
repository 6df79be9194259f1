/*
 * Holds app, SDK, OS and device details as Gson-mapped fields whose snake_case JSON keys come from
 * each @SerializedName.
 */
package com.belrelio.core.domain.model

import com.google.gson.annotations.SerializedName

/**
 * Every field is a nullable var, so any may stay unset.
 */
data class AKUserAgent(

    @SerializedName("ak_ua_ver") var akUaVer: String?,
    @SerializedName("ak_sdk_ver") var akSdkVer: String?,
    @SerializedName("app_type") var appType: String?,
    @SerializedName("app_bid") var appBid: String?,
    @SerializedName("app_name") var appName: String?,
    @SerializedName("app_ver") var appVer: String?,
    @SerializedName("os_name") var osName: String?,
    @SerializedName("os_ver") var osVer: String?,
    @SerializedName("device_model") var deviceModel: String?

)

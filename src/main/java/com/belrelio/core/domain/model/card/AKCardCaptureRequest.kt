/*
 * Describes a card capture request for Gson, with identity document fields under snake_case JSON
 * keys, the nested images and an untyped data payload.
 */
package com.belrelio.core.domain.model.card

import com.google.gson.annotations.SerializedName

/**
 * Only expDt may be null, and data is typed Any, so Gson writes it by its runtime type.
 */
data class AKCardCaptureRequest(
    @SerializedName("country")
    var country: String,

    @SerializedName("doc_type")
    var docType: String,

    @SerializedName("doc_version")
    var docVersion: String,

    @SerializedName("doc_num")
    var docNum: String,

    @SerializedName("id_num")
    var idNum: String,

    @SerializedName("birth_dt")
    var birthDt: String,

    @SerializedName("exp_dt")
    var expDt: String?,

    @SerializedName("images")
    var images: AKCardCaptureImagesRequest,

    @SerializedName("data")
    var data: Any
)

/*
 * Maps one card result from JSON through Gson: document country, type, version and numbers, birth
 * and expiry values, one Images set, and extra data.
 */
package com.belrelio.core.data.model.activityResult.card

import com.google.gson.annotations.SerializedName

/**
 * expDt is the only nullable field; data is typed Any, so Gson builds plain maps, lists, strings
 * or numbers for it.
 */
data class AKCardModel(
    @SerializedName("doc_country")
    var docCountry: String,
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
    var images: AKCardIDImagesModel.Images,
    @SerializedName("data")
    var data: Any
)

/*
 * Wraps a single Android Bitmap, which Gson names photo in JSON.
 */
package com.belrelio.core.data.model.activityResult

import android.graphics.Bitmap
import com.google.gson.annotations.SerializedName

data class AKNFCResponseModel (
    @SerializedName("photo")
    val photo: Bitmap
)

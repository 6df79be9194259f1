/*
 * Gson-mapped request bodies for card capture. Process carries front and back image strings,
 * per-side original and scaled dimensions in Extras, and a version string. General carries a
 * single image with the same dimension type. Every field except version is nullable, so a side or
 * a measurement can be left unset.
 */
package com.belrelio.cardcapture.module.cardCapture.entity

import com.google.gson.annotations.SerializedName

class CardCaptureRequest {

    class Default {
        data class Process(
            @SerializedName("images") var images: Images?,
            @SerializedName("extras") var extras: Extras?,
            @SerializedName("version") var version: String
        ) {
            data class Images(
                @SerializedName("front") var front: String?,
                @SerializedName("back") var back: String?
            )

            data class Extras(
                @SerializedName("front") var front: Body?,
                @SerializedName("back") var back: Body?
            ) {
                data class Body(
                    @SerializedName("original") var original: ImageProperties?,
                    @SerializedName("scaled") var scaled: ImageProperties?
                ) {
                    data class ImageProperties(
                        @SerializedName("width") var width: Int?,
                        @SerializedName("height") var height: Int?,
                        @SerializedName("size") var type: Int?
                    )
                }
            }
        }

        /**
         * General reuses Process.Extras.Body.ImageProperties, so any change to that class changes
         * both payloads.
         */
        data class General(
            @SerializedName("image") var image: String?,
            @SerializedName("original") var original: Process.Extras.Body.ImageProperties?,
            @SerializedName("scaled") var scaled: Process.Extras.Body.ImageProperties?
        )
    }
}

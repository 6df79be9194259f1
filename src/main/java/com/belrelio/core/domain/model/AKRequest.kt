/*
 * Defines the JSON request bodies that Gson writes and reads through their @SerializedName keys,
 * grouped under AKRequest by instance stage: pre-processing, start, parameters, processing, and
 * two end stages. Most groups pair a wrapper whose only field is a string under the key "data"
 * with plain payload classes that repeat the flowId, instance and stepId triple used to address
 * one step of one instance. The classes hold no logic; nested types only compose one another, so a
 * caller builds the inner values first and passes them up through constructors. With Gson's
 * default settings, a null field is left out of the output rather than written as null.
 */
package com.belrelio.core.domain.model

import com.belrelio.core.domain.model.card.AKCardCaptureRequest
import com.belrelio.core.domain.model.card.FTCardCaptureRequest
import com.belrelio.core.domain.model.face.AKFaceRequest
import com.belrelio.core.domain.model.tx.AKTxRequest
import com.google.gson.annotations.SerializedName

/**
 * AKRequest and its nested plain classes declare no fields and act only as namespaces, so a
 * reference reads like AKRequest.InstanceEnd.Decrypt and same-named types such as Encrypt and
 * Decrypt stay apart.
 */
class AKRequest{
    /**
     * Unlike the other groups, PreProcess uses val properties, so a changed value needs copy().
     * Both header and cardID carry their own flowId, instance and stepId, and nothing here checks
     * that the two copies agree.
     */
    data class PreProcess(
        val encrypt: Encrypt,
        val header: Header,
        val cardID: CardID
    ){
        data class Encrypt(
            @SerializedName("data")
            val data: String,
        )

        data class Header(
            @SerializedName("flowId")
            val flowId: String,
            @SerializedName("instance")
            val instance: String,
            @SerializedName("stepId")
            val stepId: String,
        )

        data class CardID(
            @SerializedName("flowId")
            val flowId: String,
            @SerializedName("instance")
            val instance: String,
            @SerializedName("stepId")
            val stepId: String,
            @SerializedName("type")
            val type: String,
            @SerializedName("parameters")
            val parameters: Parameters,
            @SerializedName("performNFC")
            val performNFC: Boolean
        ){
            /**
             * The two image strings are the only nullable fields in Parameters. When an image is
             * null, Gson's default setup drops its key, so the receiver sees no key at all rather
             * than an empty value.
             */
            data class Parameters(
                @SerializedName("idScan")
                val idScan: String,
                @SerializedName("session")
                val session: String,
                @SerializedName("idScanFrontImage")
                val idScanFrontImage: String?,
                @SerializedName("idScanBackImage")
                val idScanBackImage: String?,
                @SerializedName("version")
                val version: String,
                @SerializedName("userAgent")
                val userAgent: String
            )
        }

    }

    /**
     * Among the payloads here that carry a flowId, InstanceStartDecrypt is the only one without
     * instance or stepId.
     */
    class InstanceStart {
        data class InstanceStartEncrypt (
        @SerializedName("data")
            var data: String,
        )
        /**
         * All three fields are nullable, so a User can be sent partly filled, and the user
         * reference itself is also nullable in InstanceStartDecrypt.
         */
        data class User(
            @SerializedName("country")
            var country: String?,
            @SerializedName("doc_type")
            var docType: String?,
            @SerializedName("id_num")
            var idNum: String?,
        )
        /**
         * customFields is Map<*, *>, so its keys and values are untyped and any nested structure
         * passes through without compile-time checks. When Gson reads this class, a missing key
         * still leaves non-null properties such as flowId or tx as null, because Gson does not
         * honour Kotlin nullability.
         */
        data class InstanceStartDecrypt(
            @SerializedName("flowId")
            var flowId: String,
            @SerializedName("user")
            var user: User?,
            @SerializedName("tx")
            var tx: AKTxRequest,
            @SerializedName("customFields")
            var customFields: Map<*, *>?,
            @SerializedName("files")
            var files: Map<String, String>?,
        )
    }

    /**
     * Each step body has the address triple plus, where present, a nested object under "data", the
     * same key that InstanceParamsEncrypt uses for its string. The two shapes therefore differ
     * only in that value's type.
     */
    class InstanceParams {

        data class InstanceParamsEncrypt (
            @SerializedName("data")
            var data: String,
        )

        /**
         * The Kotlin property faceData is written under the key "data". Renaming the property
         * leaves the JSON unchanged, but editing the annotation changes it.
         */
        data class FaceDecrypt(
            @SerializedName("flowId")
            var flowId: String,
            @SerializedName("instance")
            var instance: String,
            @SerializedName("stepId")
            var stepId: String,
            @SerializedName("data")
            var faceData: FaceData,
        )
        data class FaceData(
            @SerializedName("version")
            var version: String,
            @SerializedName("type")
            var type: String,
        )

        data class CardMB(
            @SerializedName("flowId")
            var flowId: String,
            @SerializedName("instance")
            var instance: String,
            @SerializedName("stepId")
            var stepId: String,
            @SerializedName("data")
            var data: MBData,
        )
        /**
         * akv is the only Int field in the file; every other scalar is a String except performNFC.
         */
        data class MBData(
            @SerializedName("akv")
            var akv: Int,
            @SerializedName("bundleId")
            var bundleId: String,
            @SerializedName("version")
            var version: String,
            @SerializedName("platform")
            var platform: String,
        )

        /**
         * CardFT has the same layout as FaceDecrypt, and CardDataFT has the same version and type
         * fields as FaceData. Only the type names differ, so the JSON of the two is
         * indistinguishable.
         */
        data class CardFT(
            @SerializedName("flowId")
            var flowId: String,
            @SerializedName("instance")
            var instance: String,
            @SerializedName("stepId")
            var stepId: String,
            @SerializedName("data")
            var data: CardDataFT,
        )
        data class CardDataFT(
            @SerializedName("version")
            var version: String,
            @SerializedName("type")
            var type: String,
        )
        /**
         * GeneralDecrypt carries only the address triple, for a step that sends no extra data. It
         * matches InstanceProcessStart.Request field for field but is a separate type.
         */
        data class GeneralDecrypt(
            @SerializedName("flowId")
            var flowId: String,
            @SerializedName("instance")
            var instance: String,
            @SerializedName("stepId")
            var stepId: String,
        )
    }

    class InstanceProcess {

        data class InstanceProcessEncrypt (
            @SerializedName("data")
            var data: String,
        )

        /**
         * parent is nullable here, while the FT front, back and review bodies declare it as
         * non-null String.
         */
        data class FaceCaptureDecrypt(
            @SerializedName("flowId")
            var flowId: String,
            @SerializedName("instance")
            var instance: String,
            @SerializedName("stepId")
            var stepId: String,
            @SerializedName("parent")
            var parent: String?,
            @SerializedName("face")
            var face: AKFaceRequest,
            @SerializedName("facetec")
            var facetec: AKCommonRequest.FaceTec,
        )
        /**
         * data is an untyped map, unlike the typed data objects used by InstanceParams.
         */
        data class FaceTecCardID(
            @SerializedName("flowId")
            var flowId: String,
            @SerializedName("instance")
            var instance: String,
            @SerializedName("stepId")
            var stepId: String,
            @SerializedName("data")
            var data: Map<*, *>,
        )
        /**
         * The cardCapture property is written under "card", as in CardCaptureDecrypt. The two
         * classes share that key but put different nested types under it.
         */
        data class FTCardCaptureDecrypt(
            @SerializedName("flowId")
            var flowId: String,
            @SerializedName("instance")
            var instance: String,
            @SerializedName("stepId")
            var stepId: String,
            @SerializedName("facetec")
            var facetec: AKCommonRequest.FaceTec,
            @SerializedName("card")
            var cardCapture: FTCardCaptureRequest.Request,
        )

        data class CardCaptureDecrypt(
            @SerializedName("flowId")
            var flowId: String,
            @SerializedName("instance")
            var instance: String,
            @SerializedName("stepId")
            var stepId: String,
            @SerializedName("card")
            var cardCapture: AKCardCaptureRequest,
        )

        data class TokenCaptureDecrypt(
            @SerializedName("flowId")
            var flowId: String,
            @SerializedName("instance")
            var instance: String,
            @SerializedName("stepId")
            var stepId: String,
            @SerializedName("token")
            var token: String,
        )

        /**
         * card is Map<String, Any>, so its contents are not checked by type. CardNativeDecrypt
         * below shows one typed shape holding images.
         */
        data class CardCaptureNativeDecrypt(
            @SerializedName("flowId")
            var flowId: String,
            @SerializedName("instance")
            var instance: String,
            @SerializedName("stepId")
            var stepId: String,
            @SerializedName("card")
            var card: Map<String, Any>,
        )

        data class CardNativeDecrypt(
            @SerializedName("images")
            var images: CardImagesNativeDecrypt,
        )

        /**
         * Either side may be null, so a single-sided capture fits; FTCard below instead requires
         * both.
         */
        data class CardImagesNativeDecrypt(
            @SerializedName("front")
            var front: String?,
            @SerializedName("back")
            var back: String?,
        )

        /**
         * FTFrontCardDecrypt, FTBackCardDecrypt and FTReview share the same eight scalar fields in
         * the same order, with sessionId the only nullable one. They differ only in card: front
         * alone, back alone, or both.
         */
        data class FTFrontCardDecrypt(
            @SerializedName("flowId")
            var flowId: String,
            @SerializedName("instance")
            var instance: String,
            @SerializedName("stepId")
            var stepId: String,
            @SerializedName("parent")
            var parent: String,
            @SerializedName("card")
            var card: FTFrontCard,
            @SerializedName("idScan")
            var idScan: String,
            @SerializedName("sessionId")
            var sessionId: String?,
            @SerializedName("userAgent")
            var userAgent: String,
            @SerializedName("externalDatabaseRefID")
            var externalDatabaseRefID: String,
        )
        data class FTFrontCard(
            @SerializedName("front")
            var front: String
        )

        /**
         * Apart from its card field, this body is the same as FTFrontCardDecrypt, so a change to
         * one of the shared fields usually belongs in all three FT bodies.
         */
        data class FTBackCardDecrypt(
            @SerializedName("flowId")
            var flowId: String,
            @SerializedName("instance")
            var instance: String,
            @SerializedName("stepId")
            var stepId: String,
            @SerializedName("parent")
            var parent: String,
            @SerializedName("card")
            var card: FTBackCard,
            @SerializedName("idScan")
            var idScan: String,
            @SerializedName("sessionId")
            var sessionId: String?,
            @SerializedName("userAgent")
            var userAgent: String,
            @SerializedName("externalDatabaseRefID")
            var externalDatabaseRefID: String,
        )
        data class FTBackCard(
            @SerializedName("back")
            var back: String
        )

        data class FTReview(
            @SerializedName("flowId")
            var flowId: String,
            @SerializedName("instance")
            var instance: String,
            @SerializedName("stepId")
            var stepId: String,
            @SerializedName("parent")
            var parent: String,
            @SerializedName("idScan")
            var idScan: String,
            @SerializedName("sessionId")
            var sessionId: String?,
            @SerializedName("userAgent")
            var userAgent: String,
            @SerializedName("externalDatabaseRefID")
            var externalDatabaseRefID: String,
            @SerializedName("card")
            var card: FTCard,
        )
        /**
         * Both sides are non-null Strings, so an FTCard always has front and back when built from
         * Kotlin.
         */
        data class FTCard(
            @SerializedName("front")
            var front: String,
            @SerializedName("back")
            var back: String,
        )

    }

    /**
     * The annotations are written inline, but the JSON shape is the same address triple as
     * GeneralDecrypt.
     */
    class InstanceProcessStart {
        data class Request(
            @SerializedName("flowId") var flowId: String,
            @SerializedName("instance") var instance: String,
            @SerializedName("stepId") var stepId: String,
        )
    }

    class InstanceEnd {
        data class Encrypt(
            @SerializedName("data")
            var data: String,
        )

        /**
         * This end body carries type where the step-level end body in InstanceProcessEnd carries
         * stepId. Its fields are declared instance first, but JSON keys are looked up by name, so
         * the order does not matter for parsing.
         */
        data class Decrypt(
            @SerializedName("instance")
            var instance: String,
            @SerializedName("flowId")
            var flowId: String,
            @SerializedName("type")
            var type: String,
        )
    }

    /**
     * InstanceProcessEnd mirrors InstanceEnd with an identical Encrypt wrapper. Because both
     * nested classes are called Encrypt and Decrypt, code that imports them needs the enclosing
     * class name to tell them apart.
     */
    class InstanceProcessEnd {
        data class Encrypt(
            @SerializedName("data")
            var data: String,
        )

        /**
         * This body differs from InstanceEnd.Decrypt only in using stepId in place of type.
         */
        data class Decrypt(
            @SerializedName("instance")
            var instance: String,
            @SerializedName("flowId")
            var flowId: String,
            @SerializedName("stepId")
            var stepId: String,
        )
    }
}

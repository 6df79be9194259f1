/*
 * Gson-mapped data holders for a card ID flow: keys and session token go out as Params, a
 * pre-analysis scan comes back as PreProcess.CardID, and the document analysis comes back as
 * Process. The outer classes only group the types and hold no state. Each @SerializedName pins the
 * JSON key, so renaming a property keeps the wire name.
 */
package com.belrelio.facetec.module.faceTecCardID.entity

import com.google.gson.annotations.SerializedName

class FaceTecCardIDResponse {
    class Default {
        //Parâmetros
        data class Params(
            @SerializedName("publicKey")
            var publicKey: String,
            @SerializedName("key")
            var key: String,
            @SerializedName("deviceKey")
            var deviceKey: String,
            @SerializedName("sessionToken")
            var sessionToken: String
        )
        //Resposta da pre analise
        class PreProcess{
            /**
             * facetec is nullable, so a body without that key yields null here instead of a
             * FaceTec object.
             */
            data class CardID(
                @SerializedName("facetec")
                var facetec:FaceTec?
            ){
                data class FaceTec(
                    @SerializedName("scanResultBlob")
                    var scanResultBlob:String,
                    @SerializedName("success")
                    var success:Boolean,
                    @SerializedName("wasProcessed")
                    var wasProcessed:Boolean
                )
            }
        }


        //Resposta da análise do documento
        data class Process(
            @SerializedName("next")
            var next: Next?,
            @SerializedName("processResult")
            var processResult:ProcessResult?,
            @SerializedName("error")
            var error:String?
        ){
            /**
             * Every field is nullable; a key absent from the JSON stays null, so callers must
             * check before use.
             */
            data class Next(
                @SerializedName("id")
                var id:String?,
                @SerializedName("type")
                var type:String?,
                @SerializedName("name")
                var name:String?,
                @SerializedName("hasPreProcess")
                var hasPreProcess:Boolean?
            )

            data class ProcessResult(
                @SerializedName("success")
                var success:Boolean?,
                @SerializedName("error")
                var error:String?
            )
        }
    }
}

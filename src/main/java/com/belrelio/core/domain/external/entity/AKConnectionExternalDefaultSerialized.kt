/*
 * Holds Gson-mapped data classes that mirror JSON payloads, grouped under nested classes that have
 * no members and act only as namespaces: Instance.Params, Instance.Process and
 * Instance.PreProcess. Each @SerializedName fixes the JSON key that Gson reads and writes, so
 * renaming a Kotlin property leaves the wire format unchanged. The types hold no shared state and
 * call nothing else; they only carry values and compare by value. Where equals and hashCode are
 * written out by hand, they follow the field order and 31-multiplier scheme a data class would
 * generate, so a new constructor field must be added to both overrides or equality will ignore it.
 */
package com.belrelio.core.domain.external.entity

import com.google.gson.annotations.SerializedName

/**
 * Has no members of its own; it only scopes the nested types, so each must be referenced through
 * its full nested path.
 */
internal class AKConnectionExternalDefaultSerialized{

    internal class Instance{
        internal class Params{

            internal data class FaceTec(
                @SerializedName(value = "version") val version: String,
                @SerializedName(value = "type") val type: String,
            ) {
                override fun equals(other: Any?): Boolean {
                    if (this === other) return true
                    if (other !is FaceTec) return false
                    if (version != other.version) return false
                    return type == other.type
                }

                /**
                 * Combines as 31 * version + type; for version "1" (hash 49) and type "a" (hash
                 * 97) this gives 31 * 49 + 97 = 1616.
                 */
                override fun hashCode(): Int {
                    var result = version.hashCode()
                    result = 31 * result + type.hashCode()
                    return result
                }
            }
        }

        internal class Process{

            internal data class FaceCapture(
                @SerializedName(value = "map") val map: String,
                @SerializedName(value = "session") val session: String,
                @SerializedName(value = "audit") val audit: String,
                @SerializedName(value = "lowAudit") val lowAudit: String,
                @SerializedName(value = "userAgent") val userAgent: String,
                @SerializedName(value = "version") val version: String,
            ) {
                /**
                 * Checks all six fields in declaration order and returns false at the first
                 * difference, so objects that compare equal also get the same hashCode below.
                 */
                override fun equals(other: Any?): Boolean {
                    if (this === other) return true
                    if (other !is FaceCapture) return false
                    if (map != other.map) return false
                    if (session != other.session) return false
                    if (audit != other.audit) return false
                    if (lowAudit != other.lowAudit) return false
                    if (userAgent != other.userAgent) return false
                    return version == other.version
                }

                override fun hashCode(): Int {
                    var result = map.hashCode()
                    result = 31 * result + session.hashCode()
                    result = 31 * result + audit.hashCode()
                    result = 31 * result + lowAudit.hashCode()
                    result = 31 * result + userAgent.hashCode()
                    result = 31 * result + version.hashCode()
                    return result
                }
            }


            internal data class ForSimpleDocumentAKCardCapture(
                @SerializedName(value = "front") val front: String?,
                @SerializedName(value = "back") val back: String?,
            ) {
                override fun equals(other: Any?): Boolean {
                    if (this === other) return true
                    if (other !is ForSimpleDocumentAKCardCapture) return false
                    if (front != other.front) return false
                    return back == other.back
                }

                /**
                 * A null side contributes 0, so an instance with both front and back null hashes
                 * to 31 * 0 + 0 = 0.
                 */
                override fun hashCode(): Int {
                    var result = front?.hashCode() ?: 0
                    result = 31 * result + (back?.hashCode() ?: 0)
                    return result
                }
            }

            /**
             * Keeps the generated equals and hashCode, and its only field may be null; it is a
             * distinct type from PreProcess.FaceTecCardID despite the shared name.
             */
            internal data class FaceTecCardID(
                @SerializedName(value = "data") val data: String?,
            )
        }

        internal class PreProcess{

            /**
             * Properties are var, so changing one after the object has been placed in a hash-based
             * collection changes its hashCode and can hide it from lookups.
             */
            internal data class FaceTecCardID(
                @SerializedName(value = "type") var type:String,
                @SerializedName(value = "parameters") var parameters:Parameters,
                @SerializedName(value = "performNFC") var performNFC:Boolean,
            ){
                /**
                 * Only the two image fields are nullable; every other field is declared non-null.
                 */
                internal data class Parameters(
                    @SerializedName(value = "idScan") var idScan:String,
                    @SerializedName(value = "session") var session:String,
                    @SerializedName(value = "idScanFrontImage") var idScanFrontImage:String?,
                    @SerializedName(value = "idScanBackImage") var idScanBackImage:String?,
                    @SerializedName(value = "version") var version:String,
                    @SerializedName(value = "userAgent") var userAgent:String,
                )
            }

        }
    }

}

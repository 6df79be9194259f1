/*
 * Describes the device: NFC availability, OS name and version, and model.
 */
package app.model.tx

data class DeviceRequestModel(
    val nfc: Boolean,
    val osName: String,
    val osVersion: String,
    val model: String
)

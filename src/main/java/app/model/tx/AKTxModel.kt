/*
 * Pairs a transaction id with the device details sent with it.
 */
package app.model.tx

data class AKTxModel(
    val id: String,
    val device: DeviceRequestModel
)

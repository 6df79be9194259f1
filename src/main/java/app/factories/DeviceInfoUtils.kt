/*
 * Collects device details for outgoing transaction data.
 */
package app.factories

import android.nfc.NfcAdapter
import android.os.Build
import app.model.tx.AKTxModel
import app.model.tx.DeviceRequestModel
import com.belrelio.core.init.AKCore
import java.util.UUID

object DeviceInfoUtils {
    /**
     * A new transaction id with this device's NFC state, OS and model.
     */
    fun createClientInfo(): AKTxModel = AKTxModel(
        UUID.randomUUID().toString(),
        DeviceRequestModel(isNfcAvailable(), "Android", Build.VERSION.RELEASE, Build.MODEL)
    )

    /**
     * A device without NFC gets a null adapter, which counts as false just like a disabled one.
     */
    fun isNfcAvailable(): Boolean = NfcAdapter.getDefaultAdapter(AKCore.applicationContext)?.isEnabled == true
}

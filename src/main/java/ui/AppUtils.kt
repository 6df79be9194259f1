/*
 * Android helpers for the SDK screens and flow mapping. They style buttons, build confirm dialogs
 * whose clicks go to a CancelDialogListener, and convert card captures and instance-step bodies
 * into flow request and response objects. Other helpers read resources, JSON, package details and
 * connectivity. The logic sits in top-level and extension functions, and AppUtils forwards to them
 * one call each. Most helpers read AKCore.custom or AKCore.applicationContext, so AKCore must be
 * set up before they run.
 */
package ui

import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.graphics.drawable.GradientDrawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.widget.Button
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import app.model.card.AKCardCaptureImagesRequest
import app.model.card.AKCardCaptureRequest
import app.factories.CancelDialogListener
import app.flow.CardDataRequest
import app.flow.FlowRequest
import app.flow.FlowResponse
import app.flow.NextResponse
import app.flow.ProcessResult
import app.listeners.Listener
import com.belrelio.core.core.common.AKBaseActivity
import com.belrelio.core.data.model.activityResult.card.AKCardModel
import com.belrelio.core.domain.model.AKRequest
import com.belrelio.core.domain.model.AKResponse
import com.belrelio.core.domain.model.tx.AKDeviceRequest
import com.belrelio.core.domain.model.tx.AKTxRequest
import com.belrelio.core.init.AKCore
import com.google.gson.Gson

@JvmOverloads
fun styleButton(button: Button, color: Int, ghost: Boolean = false): Button {
    val shape = GradientDrawable().apply {
        this.shape = GradientDrawable.RECTANGLE
        setColor(color)
        setStroke(if (ghost) 2 else 0, AKCore.custom.buttonCustomization.borderColor)
        cornerRadius = 20f
    }
    button.background = shape
    return button
}

/**
 * Returns a builder, so the caller still has to call show(). showCancelButton controls both the
 * Cancel button and whether back or an outside tap can dismiss the dialog. Positive clicks go to
 * dismissDialog and negative clicks go to handleCancel on the same target.
 */
fun AKBaseActivity.buildConfirmDialog(
    title: String,
    message: String,
    positiveBtnText: String,
    target: CancelDialogListener,
    showCancelButton: Boolean
): AlertDialog.Builder {
    return AlertDialog.Builder(this, AKCore.custom.alertStyle).apply {
        setTitle(title)
        setCancelable(showCancelButton)
        setMessage(message)
        setPositiveButton(positiveBtnText) { dialog: DialogInterface, which: Int ->
            dispatchPositiveClick(target, dialog, which)
        }

        if (showCancelButton) {
            setNegativeButton(android.R.string.cancel) { dialog, which ->
                dispatchNegativeClick(target, dialog, which)
            }
        }
    }
}

/**
 * The parameter is typed as Listener and cast back to CancelDialogListener. buildConfirmDialog
 * only ever passes a CancelDialogListener, so the cast holds for calls from there.
 */
private fun dispatchPositiveClick(
    target: Listener,
    dialog: DialogInterface,
    which: Int
) {
    (target as CancelDialogListener).dismissDialog(dialog)
}

private fun dispatchNegativeClick(
    target: Listener,
    dialog: DialogInterface,
    which: Int
) {
    (target as CancelDialogListener).handleCancel(dialog)
}

/**
 * Renames docCountry to country and images to image. Every other field keeps its name.
 */
fun AKCardModel.toCardInfo(): CardDataRequest {
    return CardDataRequest(
        card = AKCardCaptureRequest(
            country = this.docCountry,
            docType = this.docType,
            docVersion = this.docVersion,
            docNum = this.docNum,
            idNum = this.idNum,
            birthDt = this.birthDt,
            expDt = this.expDt,
            image = AKCardCaptureImagesRequest(
                front = this.images.front,
                back = this.images.back,
                face = this.images.face
            ),
            data = this.data
        )
    )
}

fun AKResponse.InstanceStep.Body.toStepResult(): FlowResponse? {
    // Only a body without an error becomes a step result
    if (this.error.isNullOrEmpty()) {
        // The !! on flowId, instance and status throw NullPointerException if any of them is
        // missing. An empty error string also passes the check above and is copied here as "".
        return FlowResponse(
            flowId = this.flowId!!,
            instance = this.instance!!,
            status = this.status!!,
            result = this.result,
            error = this.error
        ).apply {
            // next is copied only when present. id, type, name and `as` must then be non-null, and
            // hasPreProcess may stay null.
            if (this@toStepResult.next != null) {
                this.next = (
                    NextResponse(
                        this@toStepResult.next?.id!!,
                        this@toStepResult.next?.type!!,
                        this@toStepResult.next?.name!!,
                        this@toStepResult.next?.hasPreProcess,
                        this@toStepResult.next?.`as`!!
                    )
                )
            }
            // Only the success flag of processResult is carried over.
            if (this@toStepResult.processResult != null) {
                this.processResult = ProcessResult(this@toStepResult.processResult?.success)
            }
        }
    }
    // Any body with a non-empty error gives null.
    return null
}

/**
 * A null user still produces a User object whose three fields are all null. tx and tx.device are
 * read without null checks.
 */
fun FlowRequest.toInstanceStartRequest(): AKRequest.InstanceStart.InstanceStartDecrypt {
    return AKRequest.InstanceStart.InstanceStartDecrypt(
        flowId = flowId,
        user = AKRequest.InstanceStart.User(
            country = this.user?.country,
            docType = this.user?.docType,
            idNum = this.user?.idNum
        ),
        tx = AKTxRequest(
            this@toInstanceStartRequest.tx.id,
            AKDeviceRequest(
                this@toInstanceStartRequest.tx.device.nfc,
                this@toInstanceStartRequest.tx.device.osName,
                this@toInstanceStartRequest.tx.device.osVersion,
                this@toInstanceStartRequest.tx.device.model
            )
        ),
        customFields = this.customFields,
        files = this.files
    )

}

/**
 * Reads from the application context, so it works without an Activity but only after AKCore is set
 * up.
 */
fun getResString(@StringRes resId: Int): String = AKCore.applicationContext.getString(resId)

/**
 * A new Gson with default settings is made per call, so fields that are null are left out of the
 * output.
 */
fun Any.toJson(): String {
    return Gson().toJson(this)
}

/**
 * From API 33 (TIRAMISU) the PackageInfoFlags overload is used, and older versions use the
 * int-flag overload. Flags 0 ask for no extra package details.
 */
val String.appPackageName: String
    get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        AKCore.applicationContext.packageManager
            .getPackageInfo(
                AKCore.applicationContext.packageName,
                PackageManager.PackageInfoFlags.of(0)
            )
            .packageName.let { it }
    } else {
        AKCore.applicationContext.packageManager
            .getPackageInfo(AKCore.applicationContext.packageName, 0)
            .packageName.let { it }
    }

/**
 * Same lookup as appPackageName, but returns versionName.
 */
val String.appVersionName: String
    get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        AKCore.applicationContext.packageManager
            .getPackageInfo(
                AKCore.applicationContext.packageName,
                PackageManager.PackageInfoFlags.of(0)
            )
            .versionName.let { it }
    } else {
        AKCore.applicationContext.packageManager
            .getPackageInfo(AKCore.applicationContext.packageName, 0)
            .versionName.let { it }
    }

/**
 * Only the transport type is tested. A Wi-Fi network with no internet access returns true, and a
 * network that offers only some other transport, such as Bluetooth, returns false.
 */
fun Context.isNetworkConnected(): Boolean {
    val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // With no active network, or no capabilities reported for it, the result is false.
    val network = cm.activeNetwork ?: return false
    val capabilities = cm.getNetworkCapabilities(network) ?: return false
    return when {
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> true
        else -> false
    }
}

/**
 * The helpers above under the names their Kotlin callers use.
 */
object AppUtils {
    fun getResString(@StringRes resId: Int): String = ui.getResString(resId)
    /**
     * Same as getResString, offered under a shorter name.
     */
    fun string(@StringRes resId: Int): String = ui.getResString(resId)
    fun toJson(item: Any): String = item.toJson()
    fun styleButton(button: Button, color: Int, ghost: Boolean = false): Button = ui.styleButton(button, color, ghost)
    fun getAppPackageName(s: String): String = s.appPackageName
    fun getAppVersionName(s: String): String = s.appVersionName
    fun isNetworkConnected(context: Context): Boolean = context.isNetworkConnected()
    fun toStepResult(body: AKResponse.InstanceStep.Body): FlowResponse? = body.toStepResult()
    fun toInstanceStartRequest(request: FlowRequest) = request.toInstanceStartRequest()
    fun toCardInfo(card: AKCardModel): CardDataRequest = card.toCardInfo()
}

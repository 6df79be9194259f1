/*
 * Base activity that ends flows with shared result codes and a fade transition, and shows AKEvents
 * alerts from a lifecycle-bound coroutine. cancel and userCancel set the result, then finish, then
 * override the transition, in that order.
 */
package com.belrelio.core.core.common

import android.view.KeyEvent
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.confirm.DataLabelSupplier
import app.confirm.ResultCode3000
import app.factories.CancelDialogListener
import app.factories.ResultCode3001
import app.factories.ResultCode3002
import app.factories.ResultCodeMinus1000
import app.factories.ShowDialogWhenStarted
import app.factories.UnitSupplier
import com.belrelio.core.R
import kotlinx.coroutines.launch

open class AKBaseActivity: AppCompatActivity() {

    /**
     * Each value is built once, on first access, by its supplier and is then reused.
     */
    val AK_SUCCESS      by lazy(ResultCode3000)
    val AK_USER_CANCEL  by lazy(ResultCode3001)
    val AK_ERROR        by lazy(ResultCode3002)
    val KEY_EVENT_CANCEL by lazy(ResultCodeMinus1000)

    val DATA            by lazy(DataLabelSupplier)

    enum class CancelType {
        NONE,
        CANCEL,
        USER,
        CUSTOM
    }

    fun cancel() {
        setResult(this.AK_ERROR)
        finish()
        // Runs after finish so the fade replaces the default exit animation; runOnUiThread runs it
        // at once when already on the UI thread.
        finishTransition()
    }

    fun methods(cancelType: CancelType, action: () -> Unit): CancelDialogListener {
        return CancelDialogListener(this@AKBaseActivity, cancelType, action)
    }

    fun userCancel() {
        setResult(this.AK_USER_CANCEL)
        finish()
        finishTransition()
    }

    fun finishTransition() {
        runOnUiThread {
            overridePendingTransition(R.anim.ak_fade_in, R.anim.ak_fade_out)
        }
    }

    /**
     * The back key skips the superclass handling and is reported as not handled; all other keys go
     * to the superclass.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean =
        if (keyCode == KeyEvent.KEYCODE_BACK) false else super.onKeyDown(keyCode, event)


    fun showAlert(
        event: AKEvents,
        cancelType: CancelType = CancelType.CANCEL,
        positiveTextButton: String = getString(R.string.ak_core_alert_ok),
        isCancelableAlert: Boolean = false,
        action: () -> Unit = UnitSupplier) {

                // lifecycleScope cancels this coroutine when the activity is destroyed;
                // positiveTextButton defaults to a string resolved at each call.
                lifecycleScope.launch(block = ShowDialogWhenStarted(
                        this@AKBaseActivity,
                        event, positiveTextButton,
                        cancelType, action,
                        isCancelableAlert))
    }
}

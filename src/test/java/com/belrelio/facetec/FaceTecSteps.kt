/*
 * Helpers shared by the FaceTec step tests. open registers the step's protocol, builds
 * MainActivity, starts an instance and builds the screen that MainActivity routes to. alert and
 * clickOk read and answer the step's dialogs. runSession plays the camera and the FaceTec session
 * the step starts, then hands the session's result back to the step. The frames are kept in a
 * static field, so each runSession replaces the frames of the one before it.
 */
package com.belrelio.facetec

import android.app.Activity
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Color
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.belrelio.core.Sdk
import com.belrelio.core.data.types.AKStepType
import com.belrelio.core.init.AKCore
import com.belrelio.facetec.init.AKFaceTec
import com.facetec.sdk.FaceTecSessionActivity
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** MainActivity's and Android's parts around the FaceTec step screens, against the backend's replacement. */
object FaceTecSteps {
    /**
     * This is a getter, so each use makes a new 64 by 40 grey bitmap rather than sharing one.
     */
    val frame: Bitmap get() = Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GRAY) }

    /** Starts an instance of the backend's flow and opens its step's screen as MainActivity routes it, past the SDK check. */
    fun open(type: AKStepType): Activity {
        // The protocol must be registered before routing; otherwise route finds no screen for the
        // type, returns null, and the !! below fails.
        AKCore.register(AKFaceTec.getProtocol(type))
        val main = Sdk.main()
        val step = Sdk.startInstance()
        assertEquals(type.name, step.next?.type)
        val screen = Sdk.route(main, step)!!
        // The activity class comes from the protocol's module, and the routed intent is reused as
        // that activity's start intent.
        return Robolectric.buildActivity(AKFaceTec.getProtocol(type).createModule()::class.java, screen).setup().get()
    }

    /** The alert showing now, once one with that message shows. */
    fun alert(message: String): AlertDialog {
        // Matching the message as well as the showing state skips any earlier alert still up with
        // other text.
        Sdk.idleUntil { (ShadowDialog.getLatestDialog() as AlertDialog?)?.let { it.isShowing && message(it) == message } == true }
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    private fun message(dialog: AlertDialog) = dialog.findViewById<TextView>(android.R.id.message)!!.text.toString()

    fun clickOk(dialog: AlertDialog) = dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

    /** Android's part: runs the session the step launched, the camera taking these frames, hands its result back and waits for the step's answer. */
    fun runSession(step: Activity, vararg frames: Bitmap) {
        // The frames are set before the session activity is built below, so that activity can read
        // them.
        FaceTecSessionActivity.cameraImages = arrayOf(*frames)
        // The peek waits for the launch without consuming it; the next line takes it.
        Sdk.idleUntil { shadowOf(step).peekNextStartedActivityForResult() != null }
        val started = shadowOf(step).nextStartedActivityForResult
        val session = Robolectric.buildActivity(FaceTecSessionActivity::class.java, started.intent).setup().get()
        Sdk.idleUntil { session.isFinishing }
        // The session's result code is handed back with no data intent, as the step would receive
        // it from a finished session.
        shadowOf(step).receiveResult(started.intent, shadowOf(session).resultCode, null)
    }
}

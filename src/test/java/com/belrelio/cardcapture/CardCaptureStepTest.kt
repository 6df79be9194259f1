/*
 * Runs the card capture step end to end against Sdk's backend replacement. open registers the
 * module for a step type, starts an instance and builds the CardCaptureActivity that MainActivity
 * routed to. capture drives one side through the camera screen with the shared fake JPEG, and
 * sendButton finds the send button by position. The backend's maxSizeKb and captureDocType shape
 * what the step receives. The tests check that send is enabled only once every required side is
 * captured, that a rejected send resets the capture, and that success finishes with AK_SUCCESS and
 * the next step's type.
 */
package com.belrelio.cardcapture

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.cardcapture.CardCaptureState
import app.state.CapturedImageCallback
import com.belrelio.cardcapture.CameraCaptureTest.Companion.captureButton
import com.belrelio.cardcapture.CameraCaptureTest.Companion.jpegProxy
import com.belrelio.cardcapture.data.serializable.NextResponse
import com.belrelio.cardcapture.init.AKCardCapture
import com.belrelio.cardcapture.module.cardCapture.CardCaptureActivity
import com.belrelio.cardcapture.module.cardCapture.components.CameraCaptureActivity
import com.belrelio.core.Sdk
import com.belrelio.core.data.types.AKStepType
import com.belrelio.core.init.AKCore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/**
 * The card capture step against the backend's replacement, behind the SDK's signature check: the
 * instance started and its step routed by MainActivity to the module the host registered.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CardCaptureStepTest {

    @Test
    fun documentVerifierCapturesBothSidesOfAnIdCardAndHandsOnTheNextStep() {
        // The first step type is the one under test and CONFIRM is the next one handed on; use
        // closes the backend at the end.
        Sdk.backend("DOCUMENT_VERIFIER", "CONFIRM").use { backend ->
            backend.maxSizeKb = 150
            val card = open(AKStepType.DOCUMENT_VERIFIER)
            // The container only shows once the step's setup has run, so the test waits for it
            // before tapping.
            Sdk.idleUntil { card.binding.principalContainer.visibility == View.VISIBLE }

            capture(card, card.binding.cardFrontContainer)
            assertFalse(sendButton(card).isEnabled)
            capture(card, card.binding.cardBackContainer)
            assertTrue(sendButton(card).isEnabled)
            // The step takes the backend's 150 KB limit into CardCaptureState, where the camera
            // screen reads it.
            assertEquals(150, CardCaptureState.maxSizeKb)
            sendButton(card).performClick()

            Sdk.idleUntil { card.isFinishing }
            assertEquals(card.AK_SUCCESS, shadowOf(card).resultCode)
            // The next step comes back as a serializable NextResponse under "DATA".
            val next = shadowOf(card).resultIntent.getSerializableExtra("DATA") as NextResponse
            assertEquals("CONFIRM", next.type)
        }
    }

    @Test
    fun aPassportNeedsOnlyItsFront() {
        Sdk.backend("DOCUMENT_VERIFIER", "CONFIRM").use { backend ->
            backend.captureDocType = "PASSPORT"
            val card = open(AKStepType.DOCUMENT_VERIFIER)
            Sdk.idleUntil { card.binding.principalContainer.visibility == View.VISIBLE }
            assertEquals(View.GONE, card.binding.backContainer.visibility)
            assertEquals(card.getString(R.string.ak_card_passport_title), card.binding.titleTextView.text)

            capture(card, card.binding.cardFrontContainer)
            assertTrue(sendButton(card).isEnabled)
            sendButton(card).performClick()
            // Checked right after the click and before idling, while the send is still in
            // progress.
            assertEquals(card.getString(R.string.ak_card_passport_process), card.binding.loadFragment.processingDataTextView.text)
            Sdk.idleUntil { card.isFinishing }
            assertEquals(card.AK_SUCCESS, shadowOf(card).resultCode)
        }
    }

    @Test
    fun aRejectedCaptureShowsTheInvalidCaptureAlertAndLetsTheUserCaptureAgain() {
        Sdk.backend("CARD_CAPTURE_AK", "CONFIRM").use { backend ->
            backend.maxSizeKb = 1
            val card = open(AKStepType.CARD_CAPTURE_AK)
            capture(card, card.binding.cardFrontContainer)
            capture(card, card.binding.cardBackContainer)
            sendButton(card).performClick()

            val invalid = card.getString(R.string.ak_card_invalid_capture_description)
            // Safe calls because no dialog may exist yet while the send is pending.
            Sdk.idleUntil { ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)?.text == invalid }
            val alert = ShadowDialog.getLatestDialog() as AlertDialog
            alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertFalse(card.isFinishing)
            // After OK, the front request is cleared and its capture button is back, so the user
            // must capture again before send is enabled.
            assertNull(CardCaptureState.frontRequest)
            assertEquals(View.VISIBLE, captureButton(card.binding.cardFrontContainer).visibility)
            assertFalse(sendButton(card).isEnabled)

            // With the limit raised, the same captures pass on the retry.
            backend.maxSizeKb = 2048
            capture(card, card.binding.cardFrontContainer)
            capture(card, card.binding.cardBackContainer)
            sendButton(card).performClick()
            Sdk.idleUntil { card.isFinishing }
            assertEquals(card.AK_SUCCESS, shadowOf(card).resultCode)
        }
    }

    /** The host registers the module and MainActivity, past the signature check, routes the instance's step to it. */
    private fun open(type: AKStepType): CardCaptureActivity {
        // Registered before MainActivity starts, so the routing finds a module for the step type.
        AKCore.register(AKCardCapture.getProtocol(type))
        val main = Sdk.main()
        // route gives the intent MainActivity started for the step. It is non-null here because a
        // module takes the step, while FlowResultTest's result step gives null.
        val screen = Sdk.route(main, Sdk.startInstance())!!
        assertEquals(type.name, screen.getStringExtra("STEP_TYPE"))
        return Robolectric.buildActivity(CardCaptureActivity::class.java, screen).setup().get()
    }

    /** A tap on the side's capture button, a picture handed to the camera screen, its result back. */
    private fun capture(card: CardCaptureActivity, side: ViewGroup) {
        captureButton(side).performClick()
        val started = shadowOf(card).nextStartedActivityForResult
        val camera = Robolectric.buildActivity(CameraCaptureActivity::class.java, started.intent).setup().get()
        CapturedImageCallback(camera).onCaptureSuccess(jpegProxy(1600, 1200, rotation = 90))
        // Only the result code goes back, with null data; as CameraCaptureTest shows, that code
        // alone names the captured side.
        shadowOf(card).receiveResult(started.intent, shadowOf(camera).resultCode, null)
    }

    /**
     * The send button is the first child of principalContainer's last view.
     */
    private fun sendButton(card: CardCaptureActivity): Button =
        (card.binding.principalContainer.getChildAt(card.binding.principalContainer.childCount - 1) as ViewGroup).getChildAt(0) as Button
}

/*
 * Tests the card capture step's camera screen in two cases. With no camera it finishes at once
 * with -99, and the step turns that code into a no-camera alert. Given a picture, it crops,
 * rotates, scales and compresses it into CardCaptureState's front request and returns FRONT. The
 * tests write CardCaptureState's fields directly before each capture, since the camera screen
 * reads them there. The companion's jpegProxy builds a fake CameraX frame around a real JPEG, and
 * captureButton finds a side's button by layout position; CardCaptureStepTest reuses both.
 */
package com.belrelio.cardcapture

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.media.Image
import android.os.Looper
import android.view.KeyEvent
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import app.cardcapture.CardCaptureState
import app.state.CapturedImageCallback
import app.util.decodeBitmap
import capture.result.CameraCaptureContract
import com.belrelio.cardcapture.data.types.ResponseType
import com.belrelio.cardcapture.init.AKCardCapture
import com.belrelio.cardcapture.module.cardCapture.CardCaptureActivity
import com.belrelio.cardcapture.module.cardCapture.components.CameraCaptureActivity
import com.belrelio.cardcapture.ui.customization.AKCardCaptureCustomization
import com.belrelio.core.init.AKCore
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CameraCaptureTest {

    @Test
    fun withoutCameraTheStepShowsNoCameraAlert() {
        val app = RuntimeEnvironment.getApplication()
        // The SDK is started before the step's activity is built.
        AKCore.start(app, "signature")
        // With the permission granted, the camera screen goes past the permission request and
        // looks for a camera; none is found here, so it finishes with -99.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val step = Robolectric.buildActivity(CardCaptureActivity::class.java).setup().get()

        captureButton(step.binding.cardFrontContainer).performClick()
        // The step launched the camera screen for a result. Robolectric does not start it, so the
        // test builds it from the same intent.
        val started = shadowOf(step).nextStartedActivityForResult
        val camera = Robolectric.buildActivity(CameraCaptureActivity::class.java, started.intent).setup().get()
        assertTrue(camera.isFinishing)
        assertEquals(-99, shadowOf(camera).resultCode)

        // Hands the camera screen's code back to the step as the activity result, with null data.
        // Idling lets the alert show.
        shadowOf(step).receiveResult(started.intent, shadowOf(camera).resultCode, null)
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals(app.getString(R.string.ak_card_event_no_camera_available),
            dialog.findViewById<TextView>(android.R.id.message).text.toString())
    }

    @Test
    fun capturedImageIsCroppedScaledCompressedAndReturnedAsFront() {
        // frontRequest is nulled so the non-null read below proves this capture wrote it. The 150
        // KB limit bounds the size checked at the end.
        CardCaptureState.responseType = ResponseType.FRONT
        CardCaptureState.maxSizeKb = 150
        CardCaptureState.frontRequest = null
        // no camera permission: the screen stays and waits; the callback gets the picture
        val camera = Robolectric.buildActivity(CameraCaptureActivity::class.java).setup().get()

        // Rotation 90 turns the 1600x1200 frame into a 1200x1600 portrait before the card area is
        // cut out.
        CapturedImageCallback(camera).onCaptureSuccess(jpegProxy(1600, 1200, rotation = 90))

        assertTrue(camera.isFinishing)
        assertEquals(ResponseType.FRONT, CameraCaptureContract().parseResult(shadowOf(camera).resultCode, null))
        val request = CardCaptureState.frontRequest!!
        val image = request.image.decodeBitmap()!!
        // the card area of the rotated 1200x1600 picture, scaled to 620 px high
        assertEquals(620, image.height)
        assertEquals(620, request.scaled!!.height)
        assertEquals(image.width, request.scaled!!.width)
        // original holds the crop's size before scaling. Its width over height must be 1.618
        // within 0.01, and a height above 620 shows the crop was scaled down, not up.
        assertEquals(1.618, request.original!!.width!!.toDouble() / request.original!!.height!!, 0.01)
        assertTrue(request.original!!.height!! > 620)
        // scaled.type holds the size in KB, as the message shows. The range lets the result land a
        // little under or over the 150 KB limit set above.
        assertTrue("size ${request.scaled!!.type} KB", request.scaled!!.type!! in 100..165)
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp")
    fun aViewfinderWiderThanThePictureIsCroppedWithinIt() {
        CardCaptureState.responseType = ResponseType.FRONT
        val camera = Robolectric.buildActivity(CameraCaptureActivity::class.java).setup().get()

        CapturedImageCallback(camera).onCaptureSuccess(jpegProxy(1600, 1200, rotation = 0))

        assertTrue(camera.isFinishing)
        assertEquals(1600, CardCaptureState.frontRequest!!.original!!.width)
    }

    @Test
    fun backAndExitCancelTheStep() {
        // The customization is set globally through AKCardCapture, so finally restores the default
        // even when an assertion fails.
        AKCardCapture.setCustomization(AKCardCaptureCustomization().apply { showExitButton = true })
        try {
            val back = Robolectric.buildActivity(CardCaptureActivity::class.java).setup().get()
            // Only ACTION_DOWN is dispatched, and that alone must cancel the step.
            back.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
            assertTrue(back.isFinishing)
            assertEquals(back.KEY_EVENT_CANCEL, shadowOf(back).resultCode)

            val exit = Robolectric.buildActivity(CardCaptureActivity::class.java).setup().get()
            // The exit button is the second child of principalContainer's last view; the first
            // child is the send button that CardCaptureStepTest's sendButton picks.
            val buttons = exit.binding.principalContainer.getChildAt(exit.binding.principalContainer.childCount - 1) as ViewGroup
            (buttons.getChildAt(1) as Button).performClick()
            assertTrue(exit.isFinishing)
            assertEquals(exit.KEY_EVENT_CANCEL, shadowOf(exit).resultCode)
        } finally {
            AKCardCapture.setCustomization(AKCardCaptureCustomization())
        }
    }

    companion object {
        /** The capture button the step adds to a side's card container. */
        fun captureButton(container: ViewGroup): Button =
            (container.getChildAt(container.childCount - 1) as ViewGroup).getChildAt(0) as Button

        /** A camera frame as CameraX hands it over: a JPEG in plane 0 and the rotation to apply. */
        fun jpegProxy(width: Int, height: Int, rotation: Int): ImageProxy {
            // Red ramps across the width, green alternates 0 and 200 in bands of 40 rows, and blue
            // steps every 50 columns. This gives the JPEG detail to compress. For example, with
            // width 1600, i = 1650 is x 50, y 1: red 50*255/1600 = 7, green 0 (row 1 is in band
            // 0), blue 50/50*37 = 37.
            val pixels = IntArray(width * height) { i ->
                Color.rgb(i % width * 255 / width, i / width / 40 % 2 * 200, i % width / 50 * 37 % 255)
            }
            val jpeg = ByteArrayOutputStream().also {
                Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.JPEG, 95, it)
            }.toByteArray()
            // A JPEG plane is one compressed buffer, so both strides are 0 and the buffer wraps
            // the whole file.
            val plane = object : Image.Plane() {
                override fun getRowStride() = 0
                override fun getPixelStride() = 0
                override fun getBuffer(): ByteBuffer = ByteBuffer.wrap(jpeg)
            }
            val image = object : Image() {
                // 256 is ImageFormat.JPEG; the ImageProxy below reports the same value.
                override fun getFormat() = 256
                override fun getWidth() = width
                override fun getHeight() = height
                override fun getTimestamp() = 0L
                override fun getTransform() = 0
                override fun getScalingMode() = 0
                override fun getPlanes() = arrayOf(plane)
                override fun close() {}
            }
            val info = object : ImageInfo {
                override fun getTagBundle() = androidx.camera.core.impl.TagBundle.emptyBundle()
                override fun getTimestamp() = 0L
                override fun getRotationDegrees() = rotation
                override fun getSensorToBufferTransformMatrix() = android.graphics.Matrix()
                override fun populateExifData(exifBuilder: androidx.camera.core.impl.utils.ExifData.Builder) {}
            }
            // The proxy's own planes are empty, so only a reader going through getImage() finds
            // the JPEG bytes. The crop rect covers the whole frame, and setCropRect is ignored.
            return object : ImageProxy {
                override fun close() {}
                override fun getCropRect() = Rect(0, 0, width, height)
                override fun setCropRect(rect: Rect?) {}
                override fun getFormat() = 256
                override fun getHeight() = height
                override fun getWidth() = width
                override fun getPlanes(): Array<ImageProxy.PlaneProxy> = emptyArray()
                override fun getImageInfo() = info
                override fun getImage() = image
            }
        }
    }
}

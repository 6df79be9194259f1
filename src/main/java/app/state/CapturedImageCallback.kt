package app.state

import android.graphics.Bitmap
import android.graphics.Matrix

import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageProxy

import com.belrelio.cardcapture.module.cardCapture.components.CameraCaptureActivity
import com.belrelio.cardcapture.module.cardCapture.components.cropAndSendResult
import com.belrelio.cardcapture.module.cardCapture.components.imageToBitmap

/**
 * Receives the captured image, converts it to a [Bitmap], rotates it when needed
 * and passes the result to the activity.
 */
class CapturedImageCallback(private val activity: CameraCaptureActivity) : ImageCapture.OnImageCapturedCallback() {
    override fun onCaptureSuccess(image: ImageProxy) {
        super.onCaptureSuccess(image)
        // Returns without producing a result when the proxy has no underlying image, closing it
        // so the camera can hand over the next one.
        val mediaImage = image.image ?: return image.close()
        
        val bitmap = mediaImage.imageToBitmap()
        // Conversion happens before close, so the image buffers are still readable.
        image.close()

        val rotationDegrees = image.imageInfo.rotationDegrees
        // A zero rotation skips the copy. For example, 90 degrees turns a 640x480 frame into
        // 480x640.
        if (rotationDegrees != 0) {
            val matrix = Matrix().apply { 
                postRotate(rotationDegrees.toFloat()) 
            }
            // The last argument, true, filters pixels while the bitmap is rotated.
            val rotatedBitmap = Bitmap.createBitmap(bitmap,
                0,
                0,
                bitmap.width,
                bitmap.height,
                matrix,
                true
            )
            activity.cropAndSendResult(rotatedBitmap)
        } else {
            activity.cropAndSendResult(bitmap)
        }
    }
}

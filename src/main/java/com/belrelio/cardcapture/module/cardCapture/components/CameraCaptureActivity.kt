/*
 * Runs a back-camera CameraX screen that photographs a card side and reports it through
 * CardCaptureState rather than the result Intent. startCamera blocks for the camera provider, then
 * binds preview and ImageCapture on the main thread. A capture click disables the button, shows
 * loading and calls takePicture. cropAndSendResult crops the card area, shrinks it to 620 px high,
 * picks a JPEG quality aimed at CardCaptureState.maxSizeKb, and stores the request in the slot
 * chosen by CardCaptureState.responseType. Result codes 1000, 2000 and
 * AppConstants.NO_CAMERA_RESULT_CODE are those CameraCaptureContract maps.
 */
package com.belrelio.cardcapture.module.cardCapture.components

import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.Image
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import app.cardcapture.CardCaptureState
import app.databinding.AkCaptureActivityBinding
import app.state.AppConstants
import app.state.CameraSetupCoroutine
import app.state.CapturedImageCallback
import app.state.LifecycleHolder
import app.util.BitmapUtils
import com.belrelio.cardcapture.R
import com.belrelio.cardcapture.data.types.ResponseType
import com.belrelio.cardcapture.init.AKCardCapture
import com.belrelio.cardcapture.module.cardCapture.entity.CardCaptureRequest
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.launch
import kotlin.math.exp
import kotlin.math.ln
import kotlin.math.roundToInt

class CameraCaptureActivity : AppCompatActivity() {

    /**
     * Any read before assignment throws, so listeners, cropping and styling all need it set first.
     */
    lateinit var binding: AkCaptureActivityBinding
    /**
     * onResume and onDestroy call it, so it must be assigned before the first onResume.
     */
    lateinit var cameraXLifecycleOwner: LifecycleHolder
    /**
     * Null until bindCameraUseCases builds it; onCaptureClick skips the capture while it is null.
     */
    var imageCapture: ImageCapture? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleScope.launch(block = CameraSetupCoroutine(this@CameraCaptureActivity))
    }

    override fun onDestroy() {
        super.onDestroy()
        cameraXLifecycleOwner.destroy()
    }

    override fun onResume() {
        super.onResume()
        cameraXLifecycleOwner.resume()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the request whose code equals AppConstants.CAMERA_PERMISSION_REQUEST_CODE is handled,
        // so the permission request must use that code.
        if (requestCode == AppConstants.CAMERA_PERMISSION_REQUEST_CODE) {
            // hasCameraPermission rechecks every entry of AppConstants.permissions rather than
            // grantResults, so any one missing permission closes the screen.
            if (hasCameraPermission()) {
                startCamera()
            } else {
                finish()
            }
        }
    }

    /**
     * Views may only be touched on the UI thread; runOnUiThread runs at once if already there,
     * otherwise it posts.
     */
    fun showLoadingOnUiThread() = runOnUiThread { showLoading(this@CameraCaptureActivity) }

    fun setupListeners() {
        binding.cameraCaptureButton.setOnClickListener { onCaptureClick(it) }
        binding.captureCloseButton.setOnClickListener { onCloseClick(it) }
    }

    fun applyCustomizationOnUiThread() = runOnUiThread { applyCustomization(this@CameraCaptureActivity) }

    fun startCamera() {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this@CameraCaptureActivity)
        // get() blocks until the provider is ready so hasCamera can be checked here; the listener
        // then binds on the main thread.
        val cameraProvider = cameraProviderFuture.get()
        val cameraSelector = CameraSelector.Builder().requireLensFacing(CameraSelector.LENS_FACING_BACK).build()

        if (cameraProvider.hasCamera(cameraSelector)) {
            cameraProviderFuture.addListener(
                { bindCameraUseCases(this@CameraCaptureActivity, cameraProvider, cameraSelector) },
                ContextCompat.getMainExecutor(this@CameraCaptureActivity)
            )
        } else {
            // With no back camera, the caller receives AppConstants.NO_CAMERA_RESULT_CODE as the result
            // code.
            setResult(AppConstants.NO_CAMERA_RESULT_CODE)
            finish()
        }
    }
}

/**
 * True only if every listed permission is granted; an empty list yields true.
 */
fun CameraCaptureActivity.hasCameraPermission() = AppConstants.permissions.all {
    ContextCompat.checkSelfPermission(this@hasCameraPermission, it) == PackageManager.PERMISSION_GRANTED
}

fun CameraCaptureActivity.cropAndSendResult(bitmap: Bitmap) {
    val viewFinder = binding.viewFinder
    // This maps viewfinder pixels to bitmap pixels by the side the preview fills, height unless
    // the viewfinder is wider than the picture. For a 3000x4000 bitmap and a 1080x1920
    // viewfinder, the ratio is about 2.083, giving a 2250x1390 crop at x=375, y=1305.
    val scaleRatio = minOf(bitmap.height.toFloat() / viewFinder.height, bitmap.width.toFloat() / viewFinder.width)
    val desiredWidth = (viewFinder.width * scaleRatio).toInt()
    // card area: full scaled viewfinder width, height from the 1.618 width/height ratio
    val desiredHeight = (viewFinder.width * scaleRatio / 1.618).toInt()
    val x = ((bitmap.width - viewFinder.width * scaleRatio) / 2).toInt()
    // x centers the scaled viewfinder width and y centers the card height within the bitmap.
    val y = ((bitmap.height - desiredHeight) / 2).toInt()

    // When the card size truncates to zero, as with a zero-width viewfinder, the crop falls back
    // to referenceView's bounds scaled by the height ratio and shifted by half the horizontal
    // overflow.
    val newCroppedBitmap = if (desiredWidth > 0 && desiredHeight > 0) {
        Bitmap.createBitmap(bitmap, x, y, desiredWidth, desiredHeight)
    } else {
        val guide = binding.referenceView
        val guideScaleRatio = bitmap.height.toFloat() / viewFinder.height
        val x = guide.left * guideScaleRatio + ((bitmap.width - viewFinder.width * guideScaleRatio) / 2)
        val y = guide.top * guideScaleRatio
        val width = guide.width * guideScaleRatio
        val height = guide.height * guideScaleRatio
        Bitmap.createBitmap(bitmap, x.toInt(), y.toInt(), width.toInt(), height.toInt())
    }

    // Fixed 620 px height with aspect kept and no filtering; the 2250x1390 crop becomes 1003x620.
    val resizedBitmap = Bitmap.createScaledBitmap(newCroppedBitmap, (620 * (newCroppedBitmap.width.toFloat() / newCroppedBitmap.height)).toInt(), 620, false)

    val maxSizeKb = CardCaptureState.maxSizeKb

    //50 quality bitmap to know the diference
    val quality100Size = ByteArrayOutputStream().apply {
        resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, this)
    }.toByteArray().size / 1024
    val quality50Size = ByteArrayOutputStream().apply {
        resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 50, this)
    }.toByteArray().size / 1024
    // Models JPEG size as base*exp(k*q), fitting k from the quality 100 and 50 sizes; base is the
    // modelled size at quality 0.
    val imageBitmapCompressRatio = (ln(quality100Size.toDouble()) - ln(quality50Size.toDouble())) / 50.0
    val imageBitmapSizeKb = quality100Size / exp(100 * imageBitmapCompressRatio)
    // Solves base*exp(k*q)=maxSizeKb: 400 KB at 100 and 100 KB at 50 give k≈0.0277 and base 25, so
    // a 200 KB limit yields q=75, clamped to 0..100.
    val compressQuality =((ln(maxSizeKb / imageBitmapSizeKb) / imageBitmapCompressRatio)).roundToInt().coerceIn(0, 100)

    val outputStream = ByteArrayOutputStream()
    resizedBitmap
        .compress(Bitmap.CompressFormat.JPEG, compressQuality, outputStream)
    val byteArray = outputStream.toByteArray()
    // Decoding the JPEG bytes gives compressedBitmap the chosen quality's artifacts; that bitmap
    // is what BitmapUtils.encodeBitmap turns into the request's image.
    val compressedBitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size)
    val out = ByteArrayOutputStream()
    val image = BitmapUtils.encodeBitmap(compressedBitmap)
    // original reports the unresized crop's dimensions and its KB size at the chosen quality.
    newCroppedBitmap.compress(Bitmap.CompressFormat.JPEG, compressQuality, out)

    val imgProperties = CardCaptureRequest.Default.Process.Extras.Body.ImageProperties(
        newCroppedBitmap.width,
        newCroppedBitmap.height,
        out.toByteArray().size / 1024
    )

    val out2 = ByteArrayOutputStream()
    // scaled re-encodes the already decoded bitmap, so its KB figure comes from a second JPEG
    // pass.
    compressedBitmap.compress(
        Bitmap.CompressFormat.JPEG,
        compressQuality,
        out2
    )

    val compressedImageProperties = CardCaptureRequest.Default.Process.Extras.Body.ImageProperties(
        compressedBitmap.width,
        compressedBitmap.height,
        out2.toByteArray().size / 1024
    )

    val postBody =
        CardCaptureRequest.Default.General(
            image = image,
            original = imgProperties,
            scaled = compressedImageProperties
        )

    // Only FRONT and BACK store a request, set a result and finish; other response types leave
    // this call with no effect beyond the work above.
    if (CardCaptureState.responseType == ResponseType.FRONT) {
        CardCaptureState.frontRequest = postBody
        setResult(1000)
        finish()
    }
    if (CardCaptureState.responseType == ResponseType.BACK) {
        CardCaptureState.backRequest = postBody
        setResult(2000)
        finish()
    }
}
/**
 * The button is disabled before capture so repeat taps cannot start a second takePicture; the
 * callback runs on the main executor.
 */
fun CameraCaptureActivity.onCaptureClick(view: View) {
    view.isEnabled = false
    view.isClickable = false
    imageCapture?.let {
        showLoadingOnUiThread()
        it.takePicture(ContextCompat.getMainExecutor(this), CapturedImageCallback(this))
    }
}

/**
 * Reads all of plane 0 from its start and decodes it with BitmapFactory, which expects encoded
 * data such as a single-plane JPEG.
 */
fun Image.imageToBitmap(): Bitmap {
    val buffer = planes[0].buffer
    buffer.rewind()
    val bytes = ByteArray(buffer.capacity())
    buffer.get(bytes)
    return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
}

fun CameraCaptureActivity.bindCameraUseCases(
    activity: CameraCaptureActivity,
    cameraProvider: ProcessCameraProvider,
    cameraSelector: CameraSelector
) {
    val preview: Preview = Preview.Builder().build()
    preview.setSurfaceProvider(binding.viewFinder.surfaceProvider)
    imageCapture = ImageCapture.Builder().setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY).build()
    // Clears earlier bindings so each call starts fresh.
    cameraProvider.unbindAll()
    // Bound to the activity passed in rather than cameraXLifecycleOwner, so the camera follows
    // that activity's start and stop.
    cameraProvider.bindToLifecycle(activity, cameraSelector, preview, imageCapture!!)
}
fun CameraCaptureActivity.onCloseClick(view: View) {
    finish()
}

/**
 * Uses the activity parameter's binding; the progress tint comes from the loading-screen
 * customization.
 */
fun CameraCaptureActivity.showLoading(activity: CameraCaptureActivity) {
    with(activity.binding){
        this.viewContainer.visibility = View.VISIBLE

        this.progressBar
            .indeterminateDrawable.setTint(AKCardCapture.custom.loadingScreenCustomization.progressBarColor)
    }
}
/**
 * Typeface changes only when one is set, and step text only for FRONT or BACK, leaving the layout
 * text otherwise; the frame and close images are always set.
 */
fun CameraCaptureActivity.applyCustomization(activity: CameraCaptureActivity) {
    AKCardCapture.custom.captureScreenCustomization.fontTypeface?.let {
        activity.binding.currentStepText.typeface = AKCardCapture.custom.captureScreenCustomization.fontTypeface
        activity.binding.processingDataTextView.typeface = AKCardCapture.custom.captureScreenCustomization.fontTypeface
    }

    if(CardCaptureState.responseType == ResponseType.FRONT)
        activity.binding.currentStepText.text = activity.getString(R.string.ak_card_front)

    if(CardCaptureState.responseType == ResponseType.BACK)
        activity.binding.currentStepText.text =
            activity.getString(
                R.string.ak_card_capture_back
            )

    activity.binding.referenceView.setBackgroundResource(
        AKCardCapture.custom.captureScreenCustomization.referenceFrame
    )

    activity.binding.captureCloseButton.setBackgroundResource(
        AKCardCapture.custom.captureScreenCustomization.closeImage
    )
}

package app.state

import androidx.core.app.ActivityCompat
import kotlinx.coroutines.CoroutineScope

import com.belrelio.cardcapture.module.cardCapture.components.CameraCaptureActivity
import com.belrelio.cardcapture.module.cardCapture.components.hasCameraPermission

import app.databinding.AkCaptureActivityBinding

/**
 * Performs the camera screen setup.
 *
 * Steps performed sequentially:
 *  1. Inflate the view binding with the activity's layout inflater and show its root.
 *  2. Register the lifecycle owner.
 *  3. Start the camera if the permission is granted, otherwise request it.
 *  4. Setup event listeners.
 *  5. Apply customisations.
 */
fun setupCamera(activity: CameraCaptureActivity) {
    val binding = AkCaptureActivityBinding.inflate(activity.layoutInflater)
    activity.binding = binding
    // The binding must be stored first, because it is read back to set the content view.
    activity.setContentView(activity.binding.root)
    activity.cameraXLifecycleOwner = LifecycleHolder()

    // Listeners and customisation below are applied whether or not permission is granted yet.
    if (activity.hasCameraPermission()) {
        activity.startCamera()
    } else {
        // CAMERA_PERMISSION_REQUEST_CODE is passed as the request code, which the permission result
        // callback receives back.
        ActivityCompat.requestPermissions(activity, AppConstants.permissions, AppConstants.CAMERA_PERMISSION_REQUEST_CODE)
    }

    activity.setupListeners()
    activity.applyCustomizationOnUiThread()
}

class CameraSetupCoroutine(private val activity: CameraCaptureActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = setupCamera(activity)
}

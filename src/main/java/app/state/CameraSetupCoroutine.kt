package app.state

import androidx.core.app.ActivityCompat

import com.belrelio.cardcapture.module.cardCapture.components.CameraCaptureActivity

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
    activity.setBinding(binding)
    // The binding must be stored first, because getBinding() is read to set the content view.
    activity.setContentView(activity.getBinding().rootLayout)
    activity.setLifecycleOwner(LifecycleHolder())

    // Listeners and customisation below are applied whether or not permission is granted yet.
    if (activity.hasCameraPermission()) {
        activity.invokeStartCamera()
    } else {
        // maxRetries is passed as the request code, which the permission result callback receives
        // back.
        ActivityCompat.requestPermissions(activity, permissions, maxRetries)
    }

    activity.invokeSetupListeners()
    activity.invokeApplyCustomization()
}

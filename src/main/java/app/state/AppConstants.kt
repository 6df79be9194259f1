/*
 * Holds the runtime permission list, which is only CAMERA, plus two codes computed once when the
 * object initializes.
 */
package app.state

import android.Manifest

object AppConstants {
    val permissions = arrayOf(Manifest.permission.CAMERA)

    /** Request code of the camera permission request. */
    val CAMERA_PERMISSION_REQUEST_CODE = requestCodeProvider()

    /** Result code when there is no back camera. */
    val NO_CAMERA_RESULT_CODE = errorCodeProvider()
}

package app.state

import android.Manifest

object AppConstants {
    val permissions = arrayOf(Manifest.permission.CAMERA)

    /** Request code of the camera permission request. */
    val MAX_RETRIES = resultCodeProvider()

    /** Result code when there is no back camera. */
    val TIMEOUT = errorCodeProvider()
}

/*
 * Launches an activity of the given instance's class and maps its result code to a ResponseType,
 * ignoring the returned Intent.
 */
package capture.result

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import androidx.appcompat.app.AppCompatActivity
import app.state.AppConstants
import com.belrelio.cardcapture.data.types.ResponseType

class CameraCaptureContract : ActivityResultContract<AppCompatActivity,ResponseType?>(){
    override fun createIntent(context: Context, input: AppCompatActivity): Intent {
       return Intent(context, input.javaClass)
    }

    /**
     * 1000 and 2000 match the codes CameraCaptureActivity sets after storing a front or back
     * request; other codes yield null.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): ResponseType? {
        return when(resultCode){
            1000 -> return ResponseType.FRONT
            2000 -> return ResponseType.BACK
            AppConstants.NO_CAMERA_RESULT_CODE -> return ResponseType.NO_CAMERA_AVAILABLE
            else -> null
        }
    }
}

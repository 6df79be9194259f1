/*
 * Starts the configured initial flow once the activity reaches the started state. It first saves a
 * key, then reads the type of AKCore.defaultInitFlow. A flow-id type builds a FlowRequest that is
 * sent through startInitFlow. Three other types send the configured path to startTokenFlow
 * instead.
 */
package app.auth.flow2

import androidx.lifecycle.whenStarted
import app.factories.DeviceInfoUtils
import app.flow.FlowRequest
import app.injection.KeyManager
import app.injection.Singletons
import app.config.InputKey
import com.belrelio.core.init.AKCore
import com.belrelio.core.module.main.MainActivity

suspend fun initLauncher(activity: MainActivity) {
    activity.whenStarted {
        // The block calls Singletons directly; KeyManager is only the receiver of also.
        KeyManager.also {
            Singletons.getInstance().saveKey("PUBLIC_KEY_SDK")
        }

        val flowRequest = when (AKCore.defaultInitFlow.type) {
            InputKey.IN_FLOW_ID -> FlowRequest(
                AKCore.defaultInitFlow.path ?: "",
                AKCore.defaultInitFlow.user,
                DeviceInfoUtils.createClientInfo(),
                AKCore.defaultInitFlow.customFields,
                AKCore.defaultInitFlow.files
            )
            // These types build no request, so the null sends the path, or an empty string when
            // the path is null, down the token branch below.
            InputKey.IN_NEXT_STEP, InputKey.IN_EXTERNAL_APP, InputKey.IN_EXTERNAL_LINK -> null
            else -> {
                // Any other type shows a failure and leaves the whenStarted block early, so no
                // flow is started.
                MainActivity.showFailure(activity)
                return@whenStarted
            }
        }

        val viewModel = MainActivity.getViewModel(activity)
        if (flowRequest != null) {
            viewModel.startInitFlow(flowRequest)
        } else {
            viewModel.startTokenFlow(AKCore.defaultInitFlow.path ?: "")
        }
    }
}

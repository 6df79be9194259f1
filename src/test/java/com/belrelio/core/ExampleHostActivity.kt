/*
 * A minimal host activity. onCreate starts the SDK with the host's signature and sets basic-auth
 * credentials. It then registers the card capture and FaceTec step modules and launches the flow
 * through an activity result launcher. The flow's result lands in result, where IdentitySdkStart
 * waits for it.
 */
package com.belrelio.core

import android.os.Bundle
import androidx.activity.ComponentActivity
import com.belrelio.cardcapture.init.AKCardCapture
import com.belrelio.core.core.common.AKStepSharedRouterProtocol
import com.belrelio.core.data.model.AKReturn
import com.belrelio.core.data.types.AKResultType
import com.belrelio.core.data.types.AKStepType
import com.belrelio.core.data.types.CoreStage
import com.belrelio.core.init.AKCore
import com.belrelio.core.init.contracts.AKFlowResultContract
import com.belrelio.core.init.options.Start
import com.belrelio.facetec.init.AKFaceTec

/**
 * The example host app (compiled with the tests, not shipped in the SDK): it starts the identity
 * SDK on a flow and prints the result it gets back.
 */
class ExampleHostActivity : ComponentActivity() {

    /**
     * IdentitySdkStart builds its backend replacement with CLIENT_ID and CLIENT_KEY, so the
     * basic-auth pair matches.
     */
    companion object {
        const val SIGNATURE = "signature-issued-to-this-app"
        const val CLIENT_ID = "example-client"
        const val CLIENT_KEY = "example-key"
        const val FLOW_ID = "flow-onboarding"
    }

    /** The step modules this app brings, one registration line each. */
    private val modules = listOf<AKStepSharedRouterProtocol>(
        AKCardCapture.getProtocol(AKStepType.CARD_CAPTURE_AK),
        AKCardCapture.getProtocol(AKStepType.SIMPLE_CARD_CAPTURE),
        AKCardCapture.getProtocol(AKStepType.DOCUMENT_VERIFIER),
        AKFaceTec.getProtocol(AKStepType.FACE_CAPTURE),
        AKFaceTec.getProtocol(AKStepType.FACE_VERIFIER),
        AKFaceTec.getProtocol(AKStepType.FACETEC_CARD_ID),
    )

    var result: Pair<AKResultType, AKReturn?>? = null

    /**
     * Activity result launchers must be registered before the activity is started, hence a
     * property initializer; AKCore.init receives this launcher to launch the flow.
     */
    private val flow = registerForActivityResult(AKFlowResultContract()) {
        result = it
        println("[host] result: $it")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The order is start, then credentials, then module registration, and init last, since
        // init launches the flow that needs all three.
        AKCore.start(this, SIGNATURE)
        AKCore.basicAuth(CLIENT_ID, CLIENT_KEY)
        modules.forEach { AKCore.register(it) }
        AKCore.init(flow, Start.inFlowID(FLOW_ID, stage = CoreStage.DEV))
    }
}

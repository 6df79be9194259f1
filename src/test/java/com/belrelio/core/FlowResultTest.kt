/*
 * For each ResponseType, starts MainActivity with that type on an instance whose first step is the
 * result. route gives null because no step screen opens, and MainActivity finishes with 1100. The
 * parsed result must hold only what the type asks for: the status for RESULT, the instance id for
 * INSTANCE_ID, the instance response for INSTANCE_RESPONSE, and all three for FULL.
 */
package com.belrelio.core

import com.belrelio.core.data.types.AKResultType
import com.belrelio.core.data.types.CoreStage
import com.belrelio.core.init.contracts.AKFlowResultContract
import com.belrelio.core.init.options.ResponseType
import com.belrelio.core.init.options.Start
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FlowResultTest {

    @Test
    fun theResultStepEndsTheFlowWithWhatTheResponseTypeAsksFor() {
        // No step types are given, and the test expects the instance to go straight to its result.
        Sdk.backend().use {
            for (type in ResponseType.values()) {
                val main = Sdk.main(Start.inFlowID(Sdk.FLOW, stage = CoreStage.DEV, responseType = type))
                val step = Sdk.startInstance()
                assertNull(Sdk.route(main, step))
                Sdk.idleUntil { main.isFinishing }

                assertEquals(1100, shadowOf(main).resultCode)
                val (kind, result) = AKFlowResultContract().parseResult(1100, shadowOf(main).resultIntent)
                assertEquals(AKResultType.RESULT, kind)
                val full = type == ResponseType.FULL
                assertEquals(if (type == ResponseType.RESULT || full) "FINISHED" else null, (result!!.result as Map<*, *>?)?.get("status"))
                assertEquals(if (type == ResponseType.INSTANCE_ID || full) step.instance else null, result.instanceId)
                assertEquals(if (type == ResponseType.INSTANCE_RESPONSE || full) step.instance else null, (result.instanceResponse as Map<*, *>?)?.get("instance"))
                // The "instance" extra mirrors instanceId and is empty when the type leaves it
                // null; with RESULT, for example, instanceId is null and the extra is "".
                assertEquals(result.instanceId ?: "", shadowOf(main).resultIntent.getStringExtra("instance"))
            }
        }
    }
}

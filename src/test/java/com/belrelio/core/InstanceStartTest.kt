/*
 * Checks that an instance started past the signature check is routed by MainActivity's view model
 * to the screen registered for its step type, or refused. A CONFIRM flow must give the start, job
 * poll and next-step requests, then an intent for ConfirmActivity. An EMAIL_CAPTURE flow has no
 * controller registered, so it gives no intent and shows the no-controller alert.
 */
package com.belrelio.core

import com.belrelio.core.domain.external.Parameters
import com.belrelio.core.module.confirm.ConfirmActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class InstanceStartTest {

    @Test
    fun theStartedInstanceIsRoutedToItsRegisteredScreenOrRefused() {
        Sdk.backend("CONFIRM").use { backend ->
            val main = Sdk.main()
            // The job path carries an id that changes per instance, so each log line is cut after
            // job/ before the comparison.
            val step = Sdk.startInstance()
            // encrypted start, the polled location turned into the step's token, the step
            assertEquals(
                listOf("POST /instance/start 202", "POST /instance/job/ 280", "GET /instance/nextStep 200"),
                backend.log.takeLast(3).map { it.replace(Regex("job/\\S+"), "job/") }
            )

            val screen = Sdk.route(main, step)!!
            assertEquals(ConfirmActivity::class.java.name, screen.component!!.className)
            assertEquals("CONFIRM", screen.getStringExtra("STEP_TYPE"))
            // Routing the step also leaves its next step's id in the shared default share-request
            // parameters.
            assertEquals(step.next!!.id, Parameters.shareRequestDefault.stepId)
        }
        Sdk.backend("EMAIL_CAPTURE").use {
            val main = Sdk.main()
            // A null intent means route launched nothing for this step type.
            assertNull(Sdk.route(main, Sdk.startInstance()))
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.ak_core_dynamic_flow_event_no_controller_register), Sdk.alertMessage())
        }
    }
}

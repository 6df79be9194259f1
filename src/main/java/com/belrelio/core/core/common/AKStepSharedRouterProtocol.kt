/*
 * Contract for a router that holds a step and builds the activity for it.
 */
package com.belrelio.core.core.common

import androidx.appcompat.app.AppCompatActivity
import com.belrelio.core.data.types.AKStepType

interface AKStepSharedRouterProtocol {
    var step: AKStepType;
    fun createModule(): AppCompatActivity
}

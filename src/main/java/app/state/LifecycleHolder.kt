/*
 * Gives code that needs a LifecycleOwner a lifecycle that is moved by hand. Moving from CREATED to
 * RESUMED makes the registry dispatch ON_START and then ON_RESUME to observers. destroy dispatches
 * the downward events through to ON_DESTROY.
 */
package app.state

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

/**
 * A lifecycle owner the camera screen moves by hand: created when made, resumed in onResume,
 * destroyed in onDestroy.
 */
class LifecycleHolder : LifecycleOwner {
    private val registry = LifecycleRegistry(this).apply { currentState = Lifecycle.State.CREATED }

    override val lifecycle: Lifecycle
        get() = registry

    fun resume() {
        registry.currentState = Lifecycle.State.RESUMED
    }

    fun destroy() {
        registry.currentState = Lifecycle.State.DESTROYED
    }
}

/*
 * Gives the overlay window the lifecycle, saved state registry and view model store that Compose
 * needs outside an Activity. It starts in CREATED, start() moves it to RESUMED, and stop()
 * destroys it and clears its view models.
 */
package `fun`.harshit.studylauncher.island

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.savedstate.SavedStateRegistry
import androidx.savedstate.SavedStateRegistryController
import androidx.savedstate.SavedStateRegistryOwner

/**
 * Lifecycle, saved state and view model store for the overlay, which
 * lives outside any Activity.
 */
internal class OverlayOwner : LifecycleOwner, SavedStateRegistryOwner, ViewModelStoreOwner {
    private val registry = LifecycleRegistry(this)
    private val saved = SavedStateRegistryController.create(this)
    private val store = ViewModelStore()

    /**
     * The controller is attached and restored while the lifecycle is still INITIALIZED, before
     * moving to CREATED. Restoring from null starts with empty saved state.
     */
    init {
        saved.performAttach()
        saved.performRestore(null)
        registry.currentState = Lifecycle.State.CREATED
    }

    override val lifecycle: Lifecycle get() = registry
    override val savedStateRegistry: SavedStateRegistry get() = saved.savedStateRegistry
    override val viewModelStore: ViewModelStore get() = store

    fun start() { registry.currentState = Lifecycle.State.RESUMED }

    fun stop() {
        registry.currentState = Lifecycle.State.DESTROYED
        // Clearing the store after DESTROYED drops every view model the overlay created.
        store.clear()
    }
}

package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner

/** DisposableEffect disposer that removes the lifecycle observer
 * installed by the enclosing effect. */
internal class LifecycleObserverDispose(
    private val owner: LifecycleOwner,
    private val observer: LifecycleObserver,
) : DisposableEffectResult {
    override fun dispose() {
        // Without removal the owner keeps the observer, which would still receive lifecycle events
        // after the effect leaves composition.
        owner.lifecycle.removeObserver(observer)
    }
}

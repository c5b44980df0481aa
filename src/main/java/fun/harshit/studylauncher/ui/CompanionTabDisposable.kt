/*
 * Returned from a DisposableEffect, it undoes the tab's setup when the effect leaves composition.
 * The lifecycle observer is removed first, then the overlay call runs.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleObserver

class CompanionTabDisposable(
    private val owner: androidx.lifecycle.LifecycleOwner,
    private val observer: LifecycleObserver
) : DisposableEffectResult {
    override fun dispose() {
        owner.lifecycle.removeObserver(observer)
        // Also leave the overlay's scene when disposed
        CatOverlay.leaveScene()
    }
}

package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

// Drops the baked ground when the effect is disposed.
class BakeDisposable(
    private val bakeState: MutableState<CsBake?>
) : DisposableEffectResult {
    override fun dispose() {
        // Clears the bake so nothing from a disposed effect stays in state.
        bakeState.value = null
    }
}

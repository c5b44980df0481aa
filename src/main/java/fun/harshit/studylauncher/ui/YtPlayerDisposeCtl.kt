package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.DisposableEffectResult

/** DisposableEffect disposer that resets the controller's tick and state callbacks. */
internal class YtPlayerDisposeCtl(private val ctl: YtPlayerCtl) : DisposableEffectResult {
    override fun dispose() {
        // No-op callbacks, so later ticks or state changes update nothing for this effect.
        ctl.onTick = { _, _ -> }
        ctl.onState = {}
    }
}

package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.State
import `fun`.harshit.studylauncher.Graph

// Writes the latest scratchpad text to the store on dispose, unless the stored copy already matches.
private class ScratchpadLatestDispose(private val latest: State<String>) : DisposableEffectResult {
    /**
     * A missing key counts as empty, so disposing with empty text writes nothing.
     */
    override fun dispose() { if (latest.value != (Graph.store.kvGet("scratch") ?: "")) Graph.store.kvPut("scratch", latest.value) }
}

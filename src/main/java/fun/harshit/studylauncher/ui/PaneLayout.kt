/*
 * Keeps the pane split and drawer setting as two store key-value entries. snapshot captures both
 * raw values, and restore writes them back, using defaults for any null. reset and restore both
 * bump version.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import `fun`.harshit.studylauncher.data.Store

/** Persisted pane split fraction and drawer setting. */
object PaneLayout {
    const val DEFAULT = 0.57f

    /** Bumped on every reset or restore so observers can react. */
    var version by mutableIntStateOf(0)
        private set
    /**
     * A missing or unparsable value falls back to DEFAULT, and the result is clamped, so a stored
     * 0.9 loads as 0.85.
     */
    fun load(store: Store): Float {
        return (store.kvGet("pane_split")?.toFloatOrNull() ?: DEFAULT).coerceIn(0.30f, 0.85f)
    }
    fun reset(store: Store) {
        store.kvPut("pane_split", "$DEFAULT"); store.kvPut("pane_drawer", "2"); version++
    }
    fun restore(store: Store, previous: Pair<String?, String?>) {
        store.kvPut("pane_split", previous.first ?: "$DEFAULT")
        store.kvPut("pane_drawer", previous.second ?: "2"); version++
    }
    fun snapshot(store: Store) = store.kvGet("pane_split") to store.kvGet("pane_drawer")
}

/*
 * Keeps a registry of named boxes and a list of pending flights, both as snapshot state, so
 * composables that read them recompose when they change. The id-based fly looks up both boxes
 * first and returns false if either is missing. The box-based fly always appends a Flight and
 * returns true. active reports how many flights the list holds.
 */
package `fun`.harshit.core.ds

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.geometry.Offset

class DsFlightState {
    internal val boxes = SnapshotStateMap<String, DsBox>()
    internal val flights = SnapshotStateList<Flight>()
    /**
     * Incremented once per added flight, so each Flight gets a distinct id within this state.
     */
    private var seq = 0

    internal var hostOrigin: Offset
        get() = hostOriginState.value
        set(value) { hostOriginState.value = value }
    /**
     * Snapshot state, so composables that read hostOrigin recompose when it changes.
     */
    private val hostOriginState = mutableStateOf(Offset.Zero)

    val active: Int get() = flights.size

    fun fly(
        fromId: String,
        toId: String,
        durationMs: Int = 480,
        lift: Float = 0.35f,
        ghosts: Boolean = true,
        onArrive: () -> Unit = {},
        content: @Composable () -> Unit
    ): Boolean {
        // An unregistered id adds no flight and reports false; onArrive is not called.
        val from = boxes[fromId] ?: return false
        val to = boxes[toId] ?: return false
        return fly(from, to, durationMs, lift, ghosts, onArrive, content)
    }

    fun fly(
        from: DsBox,
        to: DsBox,
        durationMs: Int = 480,
        lift: Float = 0.35f,
        ghosts: Boolean = true,
        onArrive: () -> Unit = {},
        content: @Composable () -> Unit
    ): Boolean {
        flights.add(Flight(seq++, from, to, durationMs, lift, ghosts, onArrive, content))
        return true
    }

    class Flight(
        val id: Int,
        val from: DsBox,
        val to: DsBox,
        val durationMs: Int,
        val lift: Float,
        val ghosts: Boolean,
        val onArrive: () -> Unit,
        val content: @Composable () -> Unit
    )
}

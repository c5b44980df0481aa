/*
 * Shows slot pills bound to the Markets chart count. Picking a count first updates the in-memory
 * state, so the UI changes at once. The choice is then saved under "mk_count" as a decimal string.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import `fun`.harshit.studylauncher.data.Store

internal 
class SlotCountLambda(
    private val count: MutableIntState,
    private val store: Store
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        val slotCount = marketsPanelSlotCount(count)
        // Keyed on count and store, so the callback is created once and not on every
        // recomposition.
        val onSlotCountChange = remember(count, store) { { i: Int -> onSlotCountChanged(store, i, count) } }
        SlotPills(slotCount, onSlotCountChange)
    }

    companion object {
        @JvmStatic
        internal fun onSlotCountChanged(store: Store, i: Int, count: MutableIntState): Unit {
            setMarketsPanelCount(count, i)
            store.kvPut("mk_count", i.toString())
            return Unit
        }
    }
}

/** Charts on screen in the Markets tab. */
internal fun marketsPanelSlotCount(count: MutableIntState): Int = count.intValue

/**
 * The plain setter that the pill callback uses before persisting.
 */
internal fun setMarketsPanelCount(count: MutableIntState, i: Int) {
    count.intValue = i
}

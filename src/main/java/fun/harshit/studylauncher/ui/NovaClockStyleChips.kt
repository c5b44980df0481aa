/*
 * Shows three clock-style chips and stores the tapped chip's index as the clock style. The list
 * order therefore defines the stored values: Big is 0, Compact is 1 and "In words" is 2.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import `fun`.harshit.core.ds.DsChip
import `fun`.harshit.studylauncher.data.Store

@Composable
fun NovaClockStyleChips(store: Store) {
    val m = listOf("Big", "Compact", "In words")
    m.forEachIndexed { i, field ->
        val selected = store.clockStyle == i
        val onClick = { store.changeClockStyle(i) }
        DsChip(field, selected, onClick)
    }
}

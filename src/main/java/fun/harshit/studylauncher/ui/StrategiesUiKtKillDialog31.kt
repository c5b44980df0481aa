package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import `fun`.harshit.core.ds.DsChip

/**
 * Two chips act as a radio pair over close: false means stop new orders, true means also close all
 * positions.
 */
@Composable
internal fun KillCloseChips(close: MutableState<Boolean>) {
    DsChip(
        "Stop new orders", selected = !close.value,
        onClick = { close.value = false })
    DsChip(
        "Stop and close all positions", selected = close.value,
        onClick = { close.value = true })
}

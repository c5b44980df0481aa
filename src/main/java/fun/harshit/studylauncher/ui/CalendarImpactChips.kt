/*
 * Three mutually exclusive impact filters write their key into the shared impact state, and the
 * chip whose key matches is shown selected.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import `fun`.harshit.core.ds.DsChip

/** Segmented impact filter. */
@Composable
internal fun CalendarImpactChips(impact: MutableState<String>) {
    listOf("High" to "High impact", "Medium" to "Medium+", "Low" to "Everything").forEach { (key, label) ->
        DsChip(label, selected = impact.value == key, onClick = { impact.value = key })
    }
}

package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import `fun`.harshit.core.ds.DsChip

/** Country filter chips (built from the set actually in the feed). */
@Composable
internal fun CountryChips(current: MutableState<String>, countries: List<String>) {
    // An empty string means no country filter, which is how CalendarEventList reads it.
    DsChip("All", selected = current.value.isEmpty(), onClick = { current.value = "" })
    countries.forEach { c -> DsChip(c, selected = current.value == c, onClick = { current.value = c }) }
}

package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import `fun`.harshit.core.ds.DsChip

/** Recent-search chips on the Settings home screen; a tap puts the query back. */
@Composable
internal fun SettingsHome(
    recentQ: List<String>,
    setQuery: (String) -> Unit,
) {
    // These chips are never shown selected; a tap restores that query.
    recentQ.forEach { q -> DsChip(q, false, { setQuery(q) }) }
}

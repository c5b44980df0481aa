package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import `fun`.harshit.core.ds.DsChip

@Composable
internal fun SettingsDetail(
    secs: List<Sec>,
    goto: Goto,
    onJump: (String) -> Unit,
) {
    // Quick nav: one chip per section, the current one selected.
    secs.forEach { sec ->
        val label = sec.title.substringBefore(" (").substringBefore(" and ")
        // Label keeps the title only up to " (" and then " and ", e.g. "Reminders and routines"
        // becomes "Reminders".
        DsChip(label, goto.key == sec.id, { onJump(sec.id) })
    }
}

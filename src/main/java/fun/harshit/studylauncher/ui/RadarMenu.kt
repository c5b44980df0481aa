/*
 * Draws the panel header row: the expand button, then a menu whose items start a scan or set
 * editing to true.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.DsMenu
import `fun`.harshit.core.ds.DsMenuItem

// Panel header: expand button plus the kebab menu (Scan now, Companies to watch).
@Composable
fun RadarMenu(
    scan: () -> Unit,
    editing: MutableState<Boolean>,
    busy: MutableState<Boolean>,
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        PanelExpandButton()
        // The scan label reads busy.value, so it recomposes to "Scanning…"; the edit lambda is
        // remembered per editing state.
        val items = listOf(
            DsMenuItem(
                label = if (busy.value) "Scanning…" else "Scan now",
                onClick = scan,
                icon = DsIcons.refresh,
            ),
            DsMenuItem("Companies to watch", remember(editing) { { editing.value = true } }, icon = DsIcons.edit),
        )
        DsMenu(items)
    }
}

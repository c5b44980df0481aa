/*
 * Lists each mode as a tappable row with its emoji, name and summary, followed by a button for a
 * new mode. Both actions only assign editing, handing over the chosen mode or a fresh draft.
 * Nothing is saved here.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.CardLine
import `fun`.harshit.core.ds.CardNote
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.studylauncher.Mode

@Composable
fun ModesSettingsContent(modes: List<Mode>, editing: MutableState<Mode?>) {
    CardNote("A mode is a preset you turn on with one tap on the home screen (or by voice: \"sleep mode\"). It locks apps, can silence notifications, and ends by itself.")
    for (m in modes) {
        val title = "${m.emoji}  ${m.name}"
        CardLine(
            title,
            trailing = { ModeSummaryContent(m) },
            onClick = remember(m) { { onModeClick(m, editing) } },
        )
    }
    DsButton(
        "New mode",
        onClick = remember { { onNewModeClick(editing) } },
        Modifier.padding(top = Ds.space.s),
        DsButtonStyle.Tonal,
        icon = DsIcons.add,
    )
}

private fun onNewModeClick(editing: MutableState<Mode?>) {
    // The draft is not in the mode list; it only becomes the value of editing.
    editing.value = Mode("", "\u2728", 60, false, true)
}

private fun onModeClick(m: Mode, editing: MutableState<Mode?>) {
    editing.value = m
}

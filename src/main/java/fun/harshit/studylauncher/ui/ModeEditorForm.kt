/*
 * Lays out the form for one mode. Every field is bound to a MutableState the caller owns, and
 * nothing here saves them. The emoji and name inputs are cut to length on each edit, and the
 * length moves in 15-minute steps. Two switches set the do-not-disturb and lock-distracting flags,
 * and a note lists the extra apps by label. The action chips below share the same extra, pickFor,
 * tick and editing states.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import `fun`.harshit.core.ds.CardNote
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsChipFlow
import `fun`.harshit.core.ds.DsField
import `fun`.harshit.core.ds.DsSnack
import `fun`.harshit.core.ds.DsStepper
import `fun`.harshit.core.ds.DsSwitchRow
import `fun`.harshit.studylauncher.Graph
import `fun`.harshit.studylauncher.Mode
import `fun`.harshit.studylauncher.Routines

@Composable
fun ModeEditorForm(
    minutes: MutableState<Int>, dnd: MutableState<Boolean>, useDis: MutableState<Boolean>,
    emoji: MutableState<String>, name: MutableState<String>, extra: MutableState<List<String>>,
    mode: Mode, modes: List<Mode>, snack: DsSnack,
    pickFor: MutableState<Boolean>, tick: MutableState<Int>, editing: MutableState<Mode?>,
) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(Ds.space.s),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        DsField(
            emoji.value, { setModeEmoji(emoji, it) },
            Modifier.width(80.dp), singleLine = true, clearable = false,
        )
        DsField(
            name.value, { setModeName(name, it) },
            Modifier.weight(1f), label = "Name", singleLine = true,
        )
    }
    // Length stays within 15 to 720 minutes (12 hours), moving 15 at a time, so 60 steps to 75 or
    // 45.
    DsStepper("Length", minutes.value, { setMinutes(minutes, it) }, suffix = " min", range = 15..720, step = 15)
    DsSwitchRow(
        "Silence notifications (Do Not Disturb)",
        dnd.value, { setSilenceNotifications(dnd, it) },
    )
    DsSwitchRow(
        "Lock my distracting apps",
        useDis.value, { setLockDistracting(useDis, it) },
    )
    val lockField = "none"
    // With no extra apps the note reads "Also lock: none". Otherwise each package is shown by its
    // label, comma-separated.
    val lockedApps = if (extra.value.isEmpty()) {
        lockField
    } else {
        extra.value.joinToString(", ") { formatAppLabel(it) }
    }
    CardNote("Also lock: $lockedApps")

    DsChipFlow {
        ModeEditorActions(extra, mode, modes, snack, pickFor, tick, editing)
    }
}

/**
 * take(2) counts UTF-16 chars, so one emoji outside the BMP fills both, and a longer paste is cut
 * instead of rejected.
 */
private fun setModeEmoji(emoji: MutableState<String>, next: String) {
    emoji.value = next.take(2)
}

/**
 * A 20-char paste keeps only its first 16 chars.
 */
private fun setModeName(name: MutableState<String>, next: String) {
    name.value = next.take(16)
}

private fun setMinutes(minutes: MutableState<Int>, next: Int) {
    minutes.value = next
}

private fun setSilenceNotifications(dnd: MutableState<Boolean>, next: Boolean) {
    dnd.value = next
}

private fun setLockDistracting(useDis: MutableState<Boolean>, next: Boolean) {
    useDis.value = next
}

/**
 * Resolves a package name to a display label with Routines.label and Graph.app.
 */
private fun formatAppLabel(pkg: String) = Routines.label(Graph.app, pkg)

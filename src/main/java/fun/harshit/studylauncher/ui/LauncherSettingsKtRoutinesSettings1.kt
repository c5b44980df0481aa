/*
 * Draws the routines part of the settings screen. It shows a note of examples, an empty-state card
 * when the list is empty, one switch row with a remove button for each routine, and two buttons
 * that set the new-routine and template flags. The list passed in is only read. Every change goes
 * through Routines and is followed by incrementing tick, a shared counter whose write recomposes
 * anything that reads it. The adding and templates flags are only ever set to true here.
 */
package `fun`.harshit.studylauncher.ui

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsEmpty
import `fun`.harshit.core.ds.DsIconButton
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.DsSnack
import `fun`.harshit.core.ds.DsSwitchRow
import `fun`.harshit.core.ds.down
import `fun`.harshit.core.ds.dsSize
import `fun`.harshit.studylauncher.Routine
import `fun`.harshit.studylauncher.Routines

/** Routines: automate "when this event happens, do this action" rules. */
internal class LauncherSettingsKtRoutinesSettings1(
    private val routines: List<Routine>,
    private val ctx: Context,
    private val snack: DsSnack,
    private val tick: MutableIntState,
    private val adding: MutableState<Boolean>,
    private val templates: MutableState<Boolean>,
) {
    /**
     * A ColumnScope extension, so it can only be called inside a column, where its pieces stack
     * vertically.
     */
    @Composable
    fun ColumnScope.invoke() {
        SettingsNote("Examples: when your ride app's notification goes away, open your payment app. At 22:30 turn on Sleep mode. When headphones connect, open your music app. When you join the library Wi-Fi, start a focus session.")
        // The empty card appears along with the note and buttons, and the loop below then draws
        // nothing.
        if (routines.isEmpty()) {
            DsEmpty(
                icon = "⏱",
                title = "No routines yet",
                body = "Pick a template or build your own.",
            )
        }
        // key ties each row's composition state to the routine id rather than to its position, so
        // removing one routine does not hand its state to the next row.
        routines.forEach { r ->
            key(r.id) {
                Row(Modifier.fillMaxWidth().dsSize(),
                    verticalAlignment = Alignment.CenterVertically) {
                    // weight(1f) gives the switch all the width the close button leaves. The
                    // checked value comes from the list passed in, so the switch only shows the
                    // flipped state after the caller recomposes with a fresh list.
                    DsSwitchRow(
                        title = Routines.describe(ctx, r),
                        checked = r.on,
                        onCheckedChange = { Routines.toggle(r.id); tick.intValue++ },
                        modifier = Modifier.weight(1f),
                    )
                    // The undo lambda captures the whole routine r, so undo adds back the same id,
                    // title and on/off state that was removed.
                    DsIconButton(
                        onClick = {
                            Routines.remove(r.id); tick.intValue++
                            snack.undo("Routine removed") { Routines.add(r); tick.intValue++ }
                        },
                        contentDescription = "Remove routine",
                        icon = DsIcons.close,
                        tint = down,
                    )
                }
            }
        }
        // These buttons only raise flags; the dialogs they lead to are shown elsewhere.
        SettingsButtonRow(Modifier.padding(top = Ds.space.m)) {
            DsButton(
                text = "New routine",
                onClick = { adding.value = true },
                style = DsButtonStyle.Tonal,
            )
            DsButton(
                text = "From a template",
                onClick = { templates.value = true },
                style = DsButtonStyle.Tonal,
            )
        }
    }
}

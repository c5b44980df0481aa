package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.RowScope
import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import `fun`.harshit.core.ds.DsChip
import `fun`.harshit.core.ds.DsSnack
import `fun`.harshit.studylauncher.Mode
import `fun`.harshit.studylauncher.Modes

/**
 * Content of the modes row: one chip per mode, the active one selected.
 */
internal class ModesRow11(
    private val modes: List<Mode>,
    private val active: Mode?,
    private val ctx: Context,
    private val snack: DsSnack,
    private val tickDelegate: MutableIntState,
) {
    @Composable
    operator fun invoke(source: RowScope) {
        for (item in modes) {
            val text1 = "${item.emoji}  ${item.name}"
            // Modes are matched by name, so a different Mode object with the same name still
            // counts as active.
            val isActive = active?.name == item.name
            DsChip(
                text1,
                isActive,
                { activateMode(active, item, ctx, snack, tickDelegate) },
            )
        }
    }

    companion object {
        /** Ends the mode if [mode1] is the active one, else activates it and shows the result; then bumps the tick. */
        fun activateMode(active: Mode?, mode1: Mode, context: Context, snack: DsSnack, tick: MutableIntState) {
            // Tapping the active chip turns that mode off. Ending shows no snack; only activation
            // reports a result.
            if (active?.name == mode1.name) {
                Modes.end(context)
            } else {
                snack.say(Modes.activate(context, mode1.name))
            }
            // Bumped in both branches so anything keyed on the tick refreshes after either ending
            // or activating a mode.
            tick.intValue = tick.intValue + 1
        }
    }
}

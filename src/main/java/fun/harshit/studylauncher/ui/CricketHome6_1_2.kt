/*
 * Draws one chip per option, selected when that option is already in teams. A tap adds or removes
 * the option and writes the new comma-joined list under cr_teams.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import `fun`.harshit.core.ds.DsChip
import `fun`.harshit.studylauncher.data.Store

/** Team picker chips; tapping a team toggles whether it is followed. */
internal class CricketHome6_1_2(
    private val options: List<String>,
    private val store: Store,
    private val teams: MutableState<List<String>>,
) {
    @Composable
    operator fun invoke() {
        options.forEach { opt ->
            DsChip(
                opt,
                opt in teams.value,
                {
                    // A new list is assigned rather than the old one changed, so the state sees a
                    // new value. Adding appends, so the order follows tap order.
                    teams.value = if (opt in teams.value) teams.value - opt else teams.value + opt
                    // This runs after the assignment, so the stored list includes this tap.
                    store.kvPut("cr_teams", teams.value.joinToString(","))
                },
            )
        }
    }
}

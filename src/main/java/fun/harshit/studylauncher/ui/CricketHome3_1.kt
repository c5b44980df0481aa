/*
 * Renders the top of the cricket view from MutableState objects the caller owns and changes them
 * on each tap. Every control except the refresh button and Add teams also writes the new value
 * into the store under a cr_ key. That way the state and the stored setting change together in one
 * tap. The refresh button only increments tick and fetches nothing itself.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.CardHeader
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsChip
import `fun`.harshit.core.ds.DsChipRow
import `fun`.harshit.core.ds.DsIconButton
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.DsSegmented
import `fun`.harshit.core.ds.TextLo
import `fun`.harshit.studylauncher.data.Store
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Header card of the cricket screen: refresh button, match filter, team and category chips. */
internal class CricketHome3_1(
    private val store: Store,
    private val updated: MutableLongState,
    private val tick: MutableIntState,
    private val filter: MutableState<String>,
    private val allTeams: MutableState<Boolean>,
    private val teams: MutableState<List<String>>,
    private val editTeams: MutableState<Boolean>,
    private val cat: MutableState<String>,
) {
    /**
     * The invoke operator extends ColumnScope, so a caller uses an instance as a call inside a
     * Column, and these children are laid out as that column's rows.
     */
    @Composable
    operator fun ColumnScope.invoke() {
        // The time is appended only when updated is above zero. It is formatted as 24-hour HH:mm
        // in the default time zone, giving for example " Updated 14:05".
        CardHeader(
            "Cricket",
            subtitle = "Tap a match for the full scorecard." + (if (updated.longValue > 0) " Updated " + SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(updated.longValue)) else ""),
            trailing = { DsIconButton(icon = DsIcons.Refresh, contentDescription = "Refresh scores", tint = TextLo, onClick = { tick.intValue += 1 }) },
        )
        // The first element of each pair is the key that is compared with filter.value and stored.
        // The second element is only the label shown.
        DsSegmented(
            listOf(
                "live" to "Live",
                "recent" to "Recent",
                "upcoming" to "Upcoming",
                "all" to "All",
            ),
            filter.value,
            { v -> filter.value = v; store.kvPut("cr_filter", v) },
            Modifier.padding(top = Ds.space.xs),
        )
        // This row holds the team-scope toggle, the followed teams and the entry to the team
        // editor.
        DsChipRow(Modifier.padding(top = Ds.space.xs)) {
            // The flag is flipped first and then read back, so the stored "1" or "0" always
            // matches the new state.
            DsChip(
                "All teams",
                allTeams.value,
                { allTeams.value = !allTeams.value; store.kvPut("cr_all", if (allTeams.value) "1" else "0") },
            )
            // Followed teams appear only when not in all-teams mode. A tap removes that team and
            // rewrites cr_teams as a comma-joined list, so [India, Australia] minus India is
            // stored as "Australia".
            if (!allTeams.value) {
                teams.value.forEach { t ->
                    DsChip(t, true, { teams.value = teams.value - t; store.kvPut("cr_teams", teams.value.joinToString(",")) }, contentDescription = "$t, tap to stop following")
                }
            }
            // This only sets editTeams to true, and nothing in this card sets it back to false.
            DsChip("Add teams", false, { editTeams.value = true })
        }
        DsChipRow(Modifier.padding(top = Ds.space.xs)) {
            // Exactly one chip is selected when cat.value equals one of the four keys, and none is
            // selected if it holds any other value.
            listOf(
                "all" to "Every match",
                "intl" to "International",
                "women" to "Women",
                "domestic" to "Domestic and leagues",
            ).forEach { (d, h) ->
                DsChip(h, cat.value == d, { cat.value = d; store.kvPut("cr_cat", d) })
            }
        }
    }
}

/*
 * Picks the empty-state title and body from the current filter value. When only followed teams are
 * shown, it adds an action that switches to all teams. That action sets allTeams to true and
 * stores "1" under cr_all, the same encoding the header toggle uses.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import `fun`.harshit.core.ds.DsEmpty
import `fun`.harshit.studylauncher.data.CMatch
import `fun`.harshit.studylauncher.data.Store

/** Empty state for the current filter, offering to show all teams when only followed teams are shown. */
internal class CricketHome3_3(
    private val all: List<CMatch>,
    private val store: Store,
    private val filter: MutableState<String>,
    private val allTeams: MutableState<Boolean>,
) {
    /**
     * This is called with a ColumnScope receiver, like the other cricket sections.
     */
    @Composable
    operator fun ColumnScope.invoke() {
        // Counts live entries in the whole list passed in. The count is used only by the live
        // message for followed teams, which drops its extra sentence when the count is 0.
        val liveN = all.count { a -> a.live }
        // Any filter other than live and upcoming, including recent and all, gets the generic
        // Nothing here wording.
        DsEmpty(
            "\uD83C\uDFCF",
            when (filter.value) { "live" -> "No live matches"; "upcoming" -> "Nothing coming up"; else -> "Nothing here" },
            body = when (filter.value) {
                "live" -> if (allTeams.value) "No live matches in this view right now." else "No live matches for your teams right now." + (if (liveN > 0) " " + liveN.plural("other live match", "other live matches") + " elsewhere." else "")
                "upcoming" -> "No upcoming matches listed for your teams."
                else -> "Nothing here for your teams."
            },
            actionLabel = if (!allTeams.value) "Show all teams" else null,
            onAction = if (!allTeams.value) ({ allTeams.value = true; store.kvPut("cr_all", "1") }) else null,
        )
    }
}

/*
 * Shows the 7-day Elo change as a signed BigStat, coloring zero or gains up and losses down.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.down
import `fun`.harshit.core.ds.up
import `fun`.harshit.studylauncher.data.InsightsState

/** Elo change over the last 7 days. */
class InsightsLast7dStat(
    private val ins: InsightsState
) {
    @Composable
    operator fun invoke(m: Modifier) {
        val s: String = signed(ins.eloChange7)
        val q: Int? = ins.eloChange7
        // Null falls back to 0 and so gets the up color; -3 gets down.
        BigStat(
            s,
            "last 7 days",
            m,
            if ((q ?: 0) >= 0) up else down
        )
    }
}

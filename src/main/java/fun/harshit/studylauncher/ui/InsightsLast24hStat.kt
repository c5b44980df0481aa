/*
 * Shows the 24-hour Elo change as a signed BigStat, colored up for zero or gains and down for
 * losses.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.down
import `fun`.harshit.core.ds.up
import `fun`.harshit.studylauncher.data.InsightsState

/** Elo change over the last 24 hours. */
class InsightsLast24hStat(
    private val ins: InsightsState
) {
    @Composable
    operator fun invoke(m: Modifier) {
        val s: String = signed(ins.eloChange1)
        val q: Int? = ins.eloChange1
        // Null counts as 0 here, so it takes the up color; -5 takes down.
        BigStat(
            s,
            "last 24 h",
            m,
            if ((q ?: 0) >= 0) up else down
        )
    }
}

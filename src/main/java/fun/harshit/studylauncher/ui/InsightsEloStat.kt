/*
 * Shows the current Elo as a BigStat, falling back to "-" while ins.elo is null.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import `fun`.harshit.studylauncher.data.InsightsState

/** Current Elo. */
class InsightsEloStat(
    private val ins: InsightsState
) {
    @Composable
    operator fun invoke(m: Modifier) {
        BigStat(ins.elo?.toString() ?: "-", "Elo", m)
    }
}

/*
 * Shows the final entry of picks as today's unlocks. picks must be non-empty, because last()
 * throws on an empty list.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

class HabitsCardUnlocks(
    private val picks: List<Int>,
) {
    @Composable
    operator fun invoke(modifier: Modifier) {
        BigStat(picks.last().toString(), "unlocks today", modifier)
    }
}

/*
 * Shows the picks total divided by seven as a whole number, so a total of 20 shows 2.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

class HabitsCardDailyAverage(
    private val picks: List<Int>,
) {
    @Composable
    operator fun invoke(modifier: Modifier) {
        BigStat((picks.sum() / 7).toString(), "daily average", modifier)
    }
}

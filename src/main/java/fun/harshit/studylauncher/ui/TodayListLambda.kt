/*
 * Lays out the today cards as one lazy-list item made of two equal columns. The left and right
 * slug lists fill one column each, and each string is drawn with the todayCard composable.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Ds

internal class TodayListLambda(
    private val left: List<String>,
    private val right: List<String>,
    private val todayCard: @Composable ((String) -> Unit),
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Two equal-width columns side by side, each stacking its own cards.
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(Ds.space.s),
        ) {
            // The left list is always placed first. An empty list still yields a column that takes
            // half the width.
            for (cell in listOf(left, right)) {
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(Ds.space.s),
                ) {
                    // todayCard runs once per string, in list order, so duplicate strings produce
                    // duplicate cards.
                    cell.forEach { todayCard(it) }
                }
            }
        }
    }
}

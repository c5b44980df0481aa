/*
 * Draws one bar per round, using the first value as the label and the second as a percentage
 * against a maximum of 100.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import `fun`.harshit.core.ds.up
import `fun`.harshit.studylauncher.data.InsightsState

class RoundsBarContent(
    private val ins: InsightsState,
) {
    @Composable
    fun ColumnScope.invoke() {
        BarList(ins.rounds.map { Triple(it.first, it.second.toDouble(), "${it.second}%") }, 100.0, up)
    }
}

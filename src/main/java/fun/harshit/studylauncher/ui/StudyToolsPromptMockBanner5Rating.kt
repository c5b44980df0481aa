/*
 * Draws five chips scored 1 to 5 for the rating at index i of the shared list, marking the chip
 * that equals the current value as selected.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import `fun`.harshit.core.ds.DsChip

internal class StudyToolsPromptMockBanner5Rating(
    private val i: Int,
    private val rateDelegate: MutableState<List<Int>>,
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        var rate by rateDelegate
        for (score in 1..5) {
            // The tap assigns a fresh copy with entry i replaced, so the MutableState receives a
            // new value and recomposes; i must be a valid index.
            DsChip("$score", rate[i] == score, { rate = rate.toMutableList().also { it[i] = score } })
        }
    }
}

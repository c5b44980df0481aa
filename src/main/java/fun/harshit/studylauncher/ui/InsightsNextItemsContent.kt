/*
 * Shows the insights suggestions as a grid of panels, or a single empty-state panel when there are
 * none. Suggestions are first deduplicated, then laid out in up to two columns. Clicking a panel
 * for a suggestion that has a slug passes that slug to onProblem.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Lightbulb
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsAdaptiveGrid
import `fun`.harshit.core.ds.DsEmptyState
import androidx.compose.ui.unit.dp
import `fun`.harshit.studylauncher.data.InsightsState

class InsightsNextItemsContent(
    private val ins: InsightsState,
    private val onProblem: (String) -> Unit
) {
    @Composable
    operator fun invoke(@Suppress("UNUSED_PARAMETER") expanded: Boolean) {
        // The key is the slug, or the title when the slug is null, and the first entry for each
        // key is kept, so two slugless suggestions with the same title show once.
        val uniq = ins.suggestions
            .distinctBy { s -> s.slug ?: s.title }
        if (uniq.isEmpty()) {
            Panel {
                DsEmptyState(
                    icon = Icons.Rounded.Lightbulb,
                    title = "No specific problems to recommend yet",
                    description = "Donate a Leetcode / LeetCode-GFG export and re-sync — we'll suggest concrete " +
                            "questions targeting your weak spots."
                )
            }
            // Returning here keeps the grid from being built with zero cells.
            return
        }
        // Each cell is at least 280 dp wide, with at most two columns, and the lambda gets an
        // index into uniq.
        DsAdaptiveGrid(uniq.size, minCell = 280.dp, maxColumns = 2, spacing = Ds.space.s) { i ->
            val s = uniq[i]
            // Only problems with a slug are clickable
            val onClick = s.slug?.let { slug -> remember(onProblem, slug) { { onProblem(slug) } } }
            // The click lambda is remembered per onProblem and slug, so the panel keeps the same
            // handler across recompositions until either one changes.
            Panel(Modifier.fillMaxWidth(), onClick = onClick) { nextItemBody(s) }
        }
    }
}

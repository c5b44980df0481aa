/*
 * Lists up to four topic gaps from the insights state. Each row names the leading problem to start
 * with and shows the unsolved count out of the total. When the row has a slug, tapping it passes
 * that slug to onProblem.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import `fun`.harshit.core.ds.CardLine
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.warn
import `fun`.harshit.studylauncher.data.InsightsState

class GapListContent(
    private val ins: InsightsState,
    private val onProblem: (String) -> Unit,
) {
    @Composable
    fun ColumnScope.invoke() {
        ins.gaps.take(4).forEach { g ->
            CardLine(
                g.name,
                subtitle = "Start with ${g.leaderTitle ?: "-"}",
                onClick = g.leaderSlug?.let { slug -> remember(onProblem, slug) { { onProblem(slug) } } },
                trailing = {
                    Text(
                        "${g.unsolved}/${g.total}",
                        color = warn,
                        style = Ds.type.label.merge(Kit.tabular),
                    )
                },
            )
        }
    }
}

/*
 * Renders filter chips from InsightsState, each launching a coroutine in the given scope that
 * passes its company, or null, to Graph.insights.setCompany. Selection is read back from
 * ins.company on each composition, so a chip appears selected only once the updated state arrives.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import `fun`.harshit.core.ds.DsChip
import `fun`.harshit.studylauncher.Graph
import `fun`.harshit.studylauncher.data.InsightsState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Company filter chips: "All problems" clears the filter, followed by one chip for each of the
 * first 40 companies.
 */
class InsightsCompanyChips(
    private val ins: InsightsState,
    private val scope: CoroutineScope
) {
    @Composable
    operator fun invoke(rowScope: androidx.compose.foundation.layout.RowScope) {
        DsChip(
            "All problems",
            ins.company == null,
            {
                scope.launch {
                    Graph.insights.setCompany(null)
                }
            }
        )
        for (s0 in ins.companies.take(40)) {
            val s: String = pretty(s0)
            // Matching and setCompany both use the raw name s0; pretty only changes the label.
            val bShow = ins.company == s0
            DsChip(
                s,
                bShow,
                {
                    scope.launch {
                        Graph.insights.setCompany(s0)
                    }
                }
            )
        }
    }
}

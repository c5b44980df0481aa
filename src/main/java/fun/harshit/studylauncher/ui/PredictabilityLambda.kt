/*
 * Lays out the predictability panel: a grid with one tile per KPI, drawn through
 * PredictabilityItemLambda, then a titled coverage curve plotted from pts. The chart caption takes
 * its numbers from the first cov entry, and both axes use the companion formatters.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsAdaptiveGrid
import kotlinx.serialization.json.JsonElement

/** Predictability panel: KPI grid and the coverage curve. */
internal class PredictabilityLambda(
    private val kpis: List<Triple<String, String, String>>,
    private val pts: List<Pair<Double, Double>>,
    private val cov: List<JsonElement>,
) {

    @Composable
    operator fun invoke() {
        DsAdaptiveGrid(
            kpis.size,
            Modifier,
            150,
            3,
            Ds.space.s,
        ) { i ->
            PredictabilityItemLambda(kpis)(i)
        }
        H5("Coverage curve - % of all reports covered by the N most-reported questions")
        // With fewer than two points the chart is skipped, but the heading above still shows.
        if (pts.size >= 2) {
            // cov must be non-empty here, since first() throws on an empty list, and two points in
            // pts do not by themselves ensure that.
            val n = jd(cov.first(), "n")
            val n2 = n?.toInt()
            val c = pct(jd(cov.first(), "pct"))
            IntelXY(
                pts,
                { v -> formatX(v) },
                { v -> formatY(v) },
                "Coverage curve: the top $n2 questions cover $c of reports",
                Modifier.fillMaxWidth().height(200.dp),
                false,
                true,
                null,
                100.0,
            )
        }
    }

    companion object {
        fun formatX(v: Double): String {
            return fnum(v, 0)
        }
        fun formatY(v: Double): String {
            return fnum(v, 0)
        }
    }
}

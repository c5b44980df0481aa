/*
 * Renders the body of the funding comparison card. fundingCompareDetails passes its figures to
 * FundingCompareLoaded with LambdaLoadingSkeleton as the placeholder. LoadSwap4c receives the
 * holder's current value, and its content lambda shows an empty state for a PErr or for data that
 * isNoData judges empty. Otherwise it shows a two-column grid of figures and a chart. fmtV prints
 * figures to four decimals with trailing zeros trimmed, so 0.0100 gives "0.01%" and 0.0 gives
 * "0%".
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.DsEmpty
import `fun`.harshit.core.ds.DsKeyValueGrid
import `fun`.harshit.core.ds.LoadSwap4c
import `fun`.harshit.studylauncher.data.PData
import `fun`.harshit.studylauncher.data.PErr
import `fun`.harshit.studylauncher.data.PLine
import `fun`.harshit.studylauncher.data.PLogs
import `fun`.harshit.studylauncher.data.PSeries
import `fun`.harshit.studylauncher.data.PTable
import `fun`.harshit.studylauncher.data.PText

/**
 * The figures and series come ready-made from the caller; the loaded value d only decides between
 * the empty state and the content, and nothing shown is read from it.
 */
@Composable
private fun FundingCompareLoaded(
    data: MutableState<PlotFunding>,
    sym: String,
    reported: Double?,
    ours: Double?,
    proj: Double?,
    nextMin: Int,
    liveEst: Double?,
    series: List<PLine>,
    placeholder: @Composable () -> Unit,
) {
    Column {
        LoadSwap4c(
            data.value,
            Modifier.fillMaxWidth(),
            placeholder,
        ) { d ->
            if (d is PErr || isNoData(d)) {
                // A series where every y is NaN, or that has no lines, also lands here, so a
                // stream that exists but carries no numbers gets this message.
                DsEmpty(
                    "📈",
                    "No estimate for this symbol yet",
                    body = "The server has no funding stream for $sym.",
                )
            } else {
                Column {
                    // listOfNotNull drops the live-estimate row when liveEst is null; the other
                    // rows always appear, showing "-" for a missing figure.
                    DsKeyValueGrid(
                        listOfNotNull(
                            liveEst?.let { "Binance live estimate" to fmtV(it, "%") },
                            "Reported now" to (reported?.let { fmtV(it, "%") } ?: "-"),
                            "Our estimate" to (ours?.let { fmtV(it, "%") } ?: "-"),
                            "Projected" to (proj?.let { fmtV(it, "%") } ?: "-"),
                            "Next settlement" to "in ${fmtDuration(nextMin, true)}",
                        ),
                        columns = 2,
                    )
                    // Draws the caller's series argument rather than anything taken from d.
                    SeriesChart(series, true, false, "%", null, null, emptyList(), 120)
                }
            }
        }
    }
}

/** The unfolded funding card body: the loaded figures and chart, a skeleton while loading. */
@Composable
internal fun fundingCompareDetails(
    data: MutableState<PlotFunding>,
    sym: String,
    reported: Double?,
    ours: Double?,
    proj: Double?,
    nextMin: Int,
    live: Double?,
    series: List<PLine>,
) = FundingCompareLoaded(data, sym, reported, ours, proj, nextMin, live, series, LambdaLoadingSkeleton)

/** The funding card's loaded data: the funding series, or a PErr; null while loading. */
internal typealias PlotFunding = PData?

/** True when [d] holds nothing to show: no series point, table row, log line or text. */
private fun isNoData(d: PData): Boolean = when (d) {
    is PSeries -> d.lines.none { l -> l.ys.any { !it.isNaN() } }
    is PTable -> d.rows.isEmpty()
    is PLogs -> d.lines.isEmpty()
    is PText -> d.text.isBlank()
    else -> false
}

/** A funding figure to four decimals, trailing zeros dropped, then [unit]. */
private fun fmtV(v: Double, unit: String): String =
    String.format(java.util.Locale.US, "%.4f", v).trimEnd('0').trimEnd('.') + unit

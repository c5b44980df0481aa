/*
 * Draws monthly returns as a heatmap with one row per year and one column per month. The month
 * records are first bucketed by year into a sorted map, so rows run from the earliest year to the
 * latest. Each of the twelve Canvas cells in a row then looks up its month among that year's
 * records and passes the return to drawHeatCell, which takes its hue from pctColor and its opacity
 * from the size of the move.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsHint
import `fun`.harshit.core.ds.chartInk
import `fun`.harshit.core.ds.textLo
import kotlinx.serialization.json.JsonObject
import `fun`.harshit.studylauncher.data.str
import kotlin.math.abs
import kotlin.math.min

/**
 * Monthly returns as a calendar grid — one row per year, one column per month,
 * colour = how the strategy did that month, stronger for bigger moves. Months
 * without data get a faint neutral cell.
 */
internal class MonthHeatmapContent(
    val months: List<JsonObject>,
) {
    @Composable
    operator fun invoke() {
        // Months are encoded as yyyymm; group them by year
        val byYear = sortedMapOf<Int, MutableList<JsonObject>>()
        for (m in months) {
            // A missing or unparseable month becomes 0, so that record lands in a year-0 row and
            // matches no month column.
            val ym = m.str("month")?.toIntOrNull() ?: 0
            // Integer division keeps the year, e.g. 202403 / 100 = 2024.
            val y = ym / 100
            byYear.getOrPut(y) { mutableListOf() }.add(m)
        }

        // Header row of month letters
        Row(Modifier.padding(top = Ds.space.xs)) {
            // This empty spacer has the same width as the year labels, which keeps each letter
            // above its column.
            Text("", Modifier.width(Ds.size.segment))
            for (mm in 1..12) Text(
                "JFMAMJJASOND"[mm - 1].toString(),
                Modifier.weight(1f), color = textLo,
                style = Ds.type.caption,
            )
        }
        for ((y, row) in byYear) {
            Row(
                Modifier.padding(vertical = Ds.space.hair),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    "’${y.toString().takeLast(2)}",
                    Modifier.width(Ds.size.segment),
                    color = textLo,
                    style = Ds.type.caption
                )
                for (mm in 1..12) {
                    // The remainder gives the month, e.g. 202403 % 100 = 3 selects the March
                    // column. When two records share a month, the first one wins.
                    val v = row.firstOrNull { (it.str("month")?.toIntOrNull() ?: 0) % 100 == mm }
                        ?.str("returnPct")?.toDoubleOrNull()
                    Box(Modifier.weight(1f).height(16.dp).padding(horizontal = 1.dp)) {
                        Canvas(Modifier.fillMaxSize()) {
                            drawHeatCell(v, this)
                        }
                    }
                }
            }
        }

        DsHint("Green months made money, red lost. Darker means bigger.", Modifier.padding(top = Ds.space.xs))
    }

    private fun drawHeatCell(
        v: Double?,
        scope: DrawScope
    ) {
        // Doubling keeps the sign, so the hue is the same as pctColor(v): up, down, or textLo at
        // exactly zero.
        val base = if (v == null) chartInk
        else pctColor(v * 2)
        // Opacity rises with the size of the move, from 0.25 up to a ceiling of 1.0 reached at
        // 22.5. For v = 6 it is 6/30 = 0.2 plus 0.25, giving 0.45. Empty months stay at a faint
        // 0.07.
        val alpha = if (v == null) 0.07f
        else min(0.75f, abs(v).toFloat() / 30.0f) + 0.25f
        scope.drawRect(base.copy(alpha = alpha))
    }
}

/** Colour of a return: rises up, falls down, none or zero textLo. */
internal fun pctColor(v: Double?): androidx.compose.ui.graphics.Color = when {
    // A zero return is treated like a missing one, so flat months and empty values share the
    // neutral colour.
    v == null || v == 0.0 -> textLo
    v > 0 -> `fun`.harshit.core.ds.up
    else -> `fun`.harshit.core.ds.down
}

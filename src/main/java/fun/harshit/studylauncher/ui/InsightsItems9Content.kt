/*
 * Draws solved counts per difficulty as a donut with their sum in the centre and as bars of each
 * count over that difficulty's total.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import `fun`.harshit.core.ds.down
import `fun`.harshit.core.ds.up
import `fun`.harshit.core.ds.warn

internal fun insightsItems9Content(
    e: Int,
    m: Int,
    h: Int,
    te: Int,
    tm: Int,
    th: Int,
): @Composable ColumnScope.() -> Unit = {
    DonutChart(
        listOf(
            Triple("Easy", e.toDouble(), up),
            Triple("Medium", m.toDouble(), warn),
            Triple("Hard", h.toDouble(), down)
        ), (e + m + h).toString()
    )
    BarList(
        listOf(
            Triple("Easy", e.toDouble(), "$e/$te"),
            Triple("Medium", m.toDouble(), "$m/$tm"),
            Triple("Hard", h.toDouble(), "$h/$th")
        ).map {
            // Labels other than Easy or Medium use th, and totals under 1 become 1; e=30 with
            // te=120 gives a bar of 0.25 labelled 30/120.
            val tot = when (it.first) {
                "Easy" -> te; "Medium" -> tm; else -> th
            }.let { t2 -> if (t2 < 1) 1 else t2 }
            Triple(it.first, it.second / tot, it.third)
        },
        1.0
    )
}

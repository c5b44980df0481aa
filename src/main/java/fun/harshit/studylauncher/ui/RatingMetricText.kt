/*
 * Draws a rating metric's preformatted text v, choosing its color from metric.unit and the numeric
 * value c rather than from v.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import androidx.compose.material3.Text
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.down
import `fun`.harshit.core.ds.textHi
import `fun`.harshit.core.ds.up
import `fun`.harshit.studylauncher.data.RatingMetric

/** "factor" metrics are colored by whether the value is at least 1; others use high-contrast text. */
class RatingMetricText(
    private val metric: RatingMetric,
    private val c: Double,
    private val v: String
) {
    @Composable
    operator fun invoke() {
        val s0 = Ds.type.body.merge(Kit.tabular)
        val c0 = if (metric.unit.equals("factor", ignoreCase = true)) {
            // The unit match ignores case; exactly 1.0 counts as up, while 0.95 gives down.
            if (c >= 1.0) up else down
        } else {
            textHi
        }
        Text(
            v,
            color = c0,
            style = s0
        )
    }
}

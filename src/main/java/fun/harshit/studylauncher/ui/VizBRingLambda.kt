/*
 * Draws a ring chart with a legend beside it, one entry per item, each measured against a shared
 * target. invoke sizes a square canvas and hands drawing to drawRing, which nests the rings from
 * the outside in and grows each arc by the animation progress. Next to the canvas, a column lists
 * each item with a colour dot, its value over the target, and a percentage. The dot and the ring
 * take their colour from the same index into VIZ_COLORS, so they match.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.TextHi
import `fun`.harshit.core.ds.TextLo
import kotlin.math.min

internal class VizBRingLambda(
    private val height: Float,
    private val items: List<Pair<String, Number>>,
    private val target: Double,
    private val animProgress: State<Float>,
    private val unit: String
) {
    @Composable
    operator fun invoke(
        scope: BoxWithConstraintsScope
    ): Unit {
        // height and maxWidth.value are both treated as dp. For example, height 160 and maxWidth
        // 280 give a 140dp canvas.
        val canvasSize: Float = min(
            a = height,
            b = scope.maxWidth.value * 0.5f
        )
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            Canvas(
                modifier = Modifier.size(canvasSize.dp),
                onDraw = { drawRing(items, target, animProgress, this) }
            )
            Spacer(
                modifier = Modifier.width(Ds.space.m)
            )
            // The legend takes all the row width left after the canvas and the spacer.
            Column(
                modifier = Modifier.weight(
                    weight = 1f,
                    fill = true
                ),
                verticalArrangement = Arrangement.spacedBy(Ds.space.xs)
            ) {
                items.forEachIndexed { index: Int, pair: Pair<String, Number> ->
                    Row(
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Box(
                            modifier = Modifier
                                .size(size = Ds.size.dot)
                                .background(
                                    color = VIZ_COLORS[index % VIZ_COLORS.size],
                                    shape = CircleShape
                                )
                        )
                        Spacer(
                            modifier = Modifier.width(Ds.space.s)
                        )
                        Column(
                            modifier = Modifier.weight(
                                weight = 1f,
                                fill = true
                            )
                        ) {
                            val textLo = TextLo
                            Text(
                                text = pair.first.replace('_', ' '),
                                color = textLo,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 2,
                                style = Ds.type.caption
                            )
                            Text(
                                text =
                                    "${vizBFmt(pair.second.toDouble(), unit)} / ${vizBFmt(target, unit)}",
                                color = TextLo,
                                maxLines = 1,
                                style = Ds.type.caption
                            )
                        }
                        Text(
                            text = vizBPct(pair.second.toDouble() / target),
                            color = TextHi,
                            fontWeight = FontWeight.SemiBold,
                            maxLines = 1,
                            style = Ds.type.label
                        )
                    }
                }
            }
        }
    }

    companion object {
        // One concentric ring per item: a faint full track, then the animated progress arc.
        private fun drawRing(
            items: List<Pair<String, Number>>,
            target: Double,
            animProgress: State<Float>,
            drawScope: DrawScope
        ) {
            val n = items.size
            // Each ring is at most 14dp wide. Otherwise the radius, less a 10dp margin and 4dp
            // gaps between the n rings, is split evenly among them, and the width never goes below
            // 3px. For example, minDimension 280px at density 1 with n=3 gives (140-10-8)/3 ≈
            // 40.7, so the 14px cap applies.
            val ringWidth =
                min(a = drawScope.run { 14.dp.toPx() }, b = (drawScope.size.minDimension / 2f - drawScope.run {
                    10.dp.toPx()
                } - (n - 1) * drawScope.run { 4.dp.toPx() }) / n)
                    .coerceAtLeast(minimumValue = 3f)
            val rGap = drawScope.run { 4.dp.toPx() }
            for (i in 0 until n) {
                // This is the radius of ring i's stroke centre. The outer ring is inset by half
                // its stroke so it stays on the canvas, and each ring after it moves in by one
                // width plus one gap. With the example above, this gives 140-7 = 133, then 115,
                // then 97.
                val r = drawScope.size.minDimension / 2f - ringWidth / 2f - i * (ringWidth + rGap)
                // Once a ring would reach the centre, no more rings are drawn, but the legend
                // still lists those items.
                if (r <= ringWidth) {
                    break
                }
                val color = VIZ_COLORS[i % VIZ_COLORS.size]
                val topLeft = Offset(
                    x = drawScope.size.width / 2f - r,
                    y = drawScope.size.height / 2f - r
                )
                val size =
                    Size(width = r * 2f, height = r * 2f)
                // This faint full circle, starting at the top, is the track that shows the whole
                // target.
                drawScope.drawArc(
                    color = color.copy(alpha = 0.18f),
                    startAngle = -90f,
                    sweepAngle = 360.0f,
                    useCenter = false,
                    topLeft = topLeft,
                    size = size,
                    style = Stroke(width = ringWidth)
                )
                // The value-to-target ratio is clamped to 0..1, so a value of zero or below draws
                // only the track.
                val frac = ((items[i].second.toDouble() / target).toFloat()).coerceIn(
                    minimumValue = 0.0f,
                    maximumValue = 1.0f
                )
                if (frac > 0f) {
                    // A full ratio sweeps 359.5 degrees. For example, a ratio of 0.5 sweeps 179.75
                    // degrees, which is 89.875 degrees at half animation progress.
                    val sweep = frac * 359.5f
                    val animated = animProgress.value * sweep
                    drawScope.drawArc(
                        color = color,
                        startAngle = -90f,
                        sweepAngle = animated,
                        useCenter = false,
                        topLeft = topLeft,
                        size = size,
                        style = Stroke(width = ringWidth, cap = StrokeCap.Round)
                    )
                }
            }
        }
    }
}

/** A fraction as a percentage, as the ring panel's other readouts show it: 0.456 gives "45.6%". */
private fun vizBPct(v: Double): String {
    // Rounds to one decimal place of a percent. For example, 0.4567 gives 456.7, which rounds to
    // 457 and divides to 45.7.
    val p = Math.round(v * 1000.0) / 10.0
    // Whole values, or magnitudes of 1000 or more, print without a decimal. For example, 1.0 gives
    // "100%" and 12.3456 gives 1234.6, which prints as "1235%". The format uses the default
    // locale.
    return (if (kotlin.math.abs(p) >= 1000 || p == kotlin.math.floor(p)) String.format("%.0f", p) else String.format("%.1f", p)) + "%"
}

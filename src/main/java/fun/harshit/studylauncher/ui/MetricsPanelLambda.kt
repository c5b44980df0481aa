/*
 * Renders one expandable row per metric for a paper strategy. For each labelled key in present
 * that has a value in metrics, it chooses a verdict, either from the strategy's stored reading or
 * from verdictOf, and turns that verdict into a tint. It then shows the label and the value, and
 * when baseline holds the key it also shows the baseline value and a delta arrow. openState holds
 * a single open key shared by every row, so opening one row closes any other, and the expanded
 * detail reuses the verdict that chose the tint.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsBadge
import `fun`.harshit.core.ds.DsDivider
import `fun`.harshit.core.ds.down
import `fun`.harshit.core.ds.dsPressable
import `fun`.harshit.core.ds.dsSize
import `fun`.harshit.core.ds.enterWith
import `fun`.harshit.core.ds.exitWith
import `fun`.harshit.core.ds.textHi
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.core.ds.up
import `fun`.harshit.core.ds.warn
import `fun`.harshit.studylauncher.data.PaperStrategy
import kotlin.math.abs

/** One accordion cell per metric. */
internal class MetricsPanelLambda(
    private val present: List<Pair<String, String>>,
    private val metrics: Map<String, Double>,
    private val strategy: PaperStrategy,
    private val openState: androidx.compose.runtime.MutableState<String?>,
    private val baseline: Map<String, Double>?,
) {
    @Composable
    operator fun invoke(
        scope: ColumnScope
    ) {
        for ((key, label) in present) {
            // A key listed in present but absent from metrics gets no row at all, because continue
            // skips it.
            val metricValue: Double = metrics[key] ?: continue
            // A verdict stored on the strategy wins over the computed one
            val verdict: Int? = when (strategy.reads[key]) {
                "good" ->
                    2

                "ok" ->
                    1

                "poor" ->
                    0

                else ->
                    verdictOf(key, metricValue)
            }
            // Verdicts 2, 1 and 0 map to up, warn and down. A null verdict, possible when
            // verdictOf yields null, or any other number leaves tint null, so no badge is drawn
            // and the value falls back to textHi.
            val tint: Color? = when (verdict) {
                2 ->
                    up

                1 ->
                    warn

                0 ->
                    down

                else ->
                    null
            }
            val glossary = PAPER_GLOSSARY[key]
            // Tapping anywhere on the cell toggles it: an already open key closes to null, and any
            // other key becomes the open one, replacing the previous one.
            Column(
                modifier = Modifier.fillMaxWidth().dsSize().dsPressable(
                    onClick = {
                        openState.value = if (openState.value == key) null else key
                    }
                ),
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier.fillMaxWidth().heightIn(min = Ds.size.minTouch),
                ) {
                    // The box keeps its dot-sized slot even when there is no tint, so labels line
                    // up across rows with and without a badge.
                    Box(
                        modifier = Modifier.padding(end = Ds.space.s).size(Ds.size.dot),
                    ) {
                        if (tint != null) {
                            DsBadge(color = tint)
                        }
                    }
                    Text(
                        label,
                        modifier = Modifier.weight(1f),
                        color = textLo,
                        style = Ds.type.label
                    )
                    // With a baseline the row has three weighted columns (label 1, baseline 0.7,
                    // current 0.9); without one it has only label and current.
                    val mb = baseline?.get(key)
                    if (mb != null) {
                        Text(
                            metricText(key, mb),
                            modifier = Modifier.weight(0.7f),
                            color = textLo,
                            textAlign = TextAlign.End,
                            style = Ds.type.label.merge(Kit.tabular)
                        )
                        Column(
                            modifier = Modifier.weight(0.9f),
                            horizontalAlignment = Alignment.End,
                        ) {
                            Text(
                                metricText(key, metricValue),
                                color = tint ?: textHi,
                                fontWeight = FontWeight.SemiBold,
                                textAlign = TextAlign.End,
                                style = Ds.type.body.merge(Kit.tabular)
                            )
                            // The delta is current minus baseline; for example 12.5 - 10.0 = 2.5
                            // shows "▲ 2.50", with a % suffix when the key contains "Pct".
                            val d: Double = metricValue - mb
                            // Negligible deltas show no change line
                            if (abs(d) > 1e-9) {
                                val greenIsDown: Boolean = key in LOWER_BETTER
                                val arrow: String = if (d > 0) "▲ " else "▼ "
                                // For keys in LOWER_BETTER a drop counts as good, so d = -1.2 is
                                // colored up there, while the same drop on any other key is
                                // colored down.
                                val good: Boolean = if (greenIsDown) d < 0 else d > 0
                                Text(
                                    "$arrow${"%.2f".format(abs(d))}${if ("Pct" in key) "%" else ""}",
                                    color = if (good) up else down,
                                    style = Ds.type.caption.merge(Kit.tabular)
                                )
                            }
                        }
                    } else {
                        Text(
                            metricText(key, metricValue),
                            modifier = Modifier.weight(0.9f),
                            color = tint ?: textHi,
                            fontWeight = FontWeight.SemiBold,
                            textAlign = TextAlign.End,
                            style = Ds.type.body.merge(Kit.tabular)
                        )
                    }
                }
                // Only the row whose key equals openState expands, animating vertically with the
                // shared motion spec.
                AnimatedVisibility(
                    visible = openState.value == key,
                    enter = Ds.motion.enterWith(expandVertically(Ds.motion.spatialDefault())),
                    exit = Ds.motion.exitWith(shrinkVertically(Ds.motion.spatialDefault())),
                ) {
                    MetricDetail(verdict, glossary, label)
                }
                // Each cell ends with its own divider, so the divider sits below the detail when
                // the row is open.
                DsDivider()
            }
        }
    }
}

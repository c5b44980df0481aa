/*
 * Lays out the histogram card: two sliders and four chips that write straight into caller-owned
 * state, then the chart and its summary once a model exists. The caller turns those states into
 * binV, smoothV and the models m and baseM, so this class only reads them back. The median, mean
 * and spread come from m.w, not from the slider values.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.material3.Text
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsChip
import `fun`.harshit.core.ds.DsChipFlow
import `fun`.harshit.core.ds.DsShimmer
import `fun`.harshit.core.ds.DsSliderRow
import `fun`.harshit.core.ds.textLo

// Histogram card content: shape sliders, display toggles, chart and summary stats.
internal class HistCardBody(
    private val bin: MutableFloatState,
    private val fmt: (Double) -> String,
    private val binV: Double,
    private val cfg: HistCfg,
    private val smooth: MutableFloatState,
    private val smoothV: Double,
    private val m: HistModel?,
    private val useEnc: Boolean,
    private val bars: MutableState<Boolean>,
    private val curve: MutableState<Boolean>,
    private val normal: MutableState<Boolean>,
    private val showBase: MutableState<Boolean>,
    private val baseM: State<HistModel?>,
) {
    @Composable
    operator fun invoke() {
        // Steps counts the stops between the ends: binMin 1, binMax 10 and binStep 1 give 9 − 1 =
        // 8 inner stops, ten positions in all. coerceAtLeast(0) keeps a range narrower than one
        // step from going negative.
        DsSliderRow(label = "Bin width", value = bin.floatValue, onValueChange = { bin.floatValue = it }, valueText = fmt(binV), range = (cfg.binMin.toFloat()..cfg.binMax.toFloat()), steps = (((cfg.binMax - cfg.binMin) / cfg.binStep).toInt() - 1).coerceAtLeast(0))
        // 46 inner stops over 0.3 to 5 give 48 positions spaced 0.1 apart. The label shows the
        // caller's smoothV, not the raw slider value.
        DsSliderRow(label = "Smoothing", value = smooth.floatValue, onValueChange = { smooth.floatValue = it }, valueText = "${smoothV.fnum(1)}x", range = (0.3f..5f), steps = 46)
        DsChipFlow {
            DsChip(label = "Bars", selected = bars.value, onClick = { bars.value = (!bars.value) })
            DsChip(label = "Smooth curve", selected = curve.value, onClick = { curve.value = (!curve.value) })
            DsChip(label = "Normal fit", selected = normal.value, onClick = { normal.value = (!normal.value) })
            DsChip(label = "vs all companies", selected = showBase.value, onClick = { showBase.value = (!showBase.value) })
        }
        // The controls above stay usable while the model is null, and a shimmer fills the chart's
        // place until it arrives.
        if (m == null) {
            DsShimmer(lines = 4)
        } else {
            // An empty selection skips the chart and every stat.
            if (m.w.total <= 0) {
                Text(text = "No data points for this selection.", color = textLo, style = Ds.type.body)
            } else {
                val chartAlt = "${cfg.title} distribution. Median ${fmt(m.w.median)}, mean ${fmt(m.w.mean)}, standard deviation ${fmt(m.w.sd)}."
                // The all-companies overlay is passed only while its chip is on, and baseM may
                // still be null then.
                IntelHistogram(cfg, binV, m, (if (showBase.value) {
                    baseM.value
                } else {
                    null
                }), showBars = bars.value, showKde = curve.value, showNormal = normal.value, description = chartAlt)
                Text(text = "▬ this selection   ▬ all companies   ┄ normal fit   ┆ median", color = textLo, style = Ds.type.caption)
                Row(horizontalArrangement = Arrangement.spacedBy(Ds.space.l), verticalAlignment = Alignment.CenterVertically) {
                    Stat3(label = "Median", value = fmt(m.w.median))
                    Stat3(label = "Mean", value = fmt(m.w.mean))
                    Stat3(label = "Std dev", value = fmt(m.w.sd))
                }
                // n is the number of points; useEnc only changes the wording about how each point
                // is weighted.
                Note(text = "n = ${m.w.pts.size} questions, ${(if (useEnc) {
                    "each counted by times asked"
                } else {
                    "each counted once"
                })}.")
                // This reference line depends only on baseM having data, not on the overlay chip.
                val base = baseM.value
                if (base != null && (base.w.total > 0))
                    Note(text = "All companies (fixed reference): median ${fmt(base.w.median)} · mean ${fmt(base.w.mean)} · std dev ${fmt(base.w.sd)}")
                Note(text = "These numbers come from the raw questions, so the sliders only change how the shape is drawn. They change with every filter above.")
            }
        }
    }
}

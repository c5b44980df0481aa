/*
 * Shows a slider for how many questions a loop holds, then one row per topic with a percentage and
 * a bar. k holds the slider's raw float, while kk is the whole count shown as the label. rows are
 * drawn as given, so recomputing them when kk changes is up to the caller.
 */
package `fun`.harshit.studylauncher.ui

import `fun`.harshit.core.ds.dsTabular
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsSliderRow
import `fun`.harshit.core.ds.textHi

@Composable
internal fun SimulatorBody(k: MutableFloatState, kk: Int, rows: List<Pair<String, Double>>) {
    // The range 1 to 12 with 10 steps gives 12 stops, one for each whole number.
    DsSliderRow(label = "Questions in your loop", value = k.floatValue, onValueChange = { k.floatValue = it }, valueText = kk.toString(), range = 1f..12f, steps = 10)
    rows.forEach { (topic, p) ->
        Column(verticalArrangement = Arrangement.spacedBy(Ds.space.xs)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(topic, Modifier.weight(1f), style = Ds.type.body, color = textHi)
                // p is a fraction. For example, 0.347 becomes 34.7, which rounds to 35%.
                Text("${Math.round(100 * p)}%", style = Ds.type.label.merge(dsTabular), color = textHi)
            }
            IntelBar(p)
        }
    }
    Note("Assumes each question is drawn independently, in proportion to how often it is reported (a question counts for every topic it's tagged with). Treat it as a rough prior, not a promise.")
}

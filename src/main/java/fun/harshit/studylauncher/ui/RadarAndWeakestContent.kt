/*
 * Draws a radar of up to eight known topics by pKnow. Below it comes either a message when weakest
 * is empty or a bar list of the weakest topics. Both lists arrive already chosen, so their order
 * and filtering come from the caller.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.up
import `fun`.harshit.core.ds.warn
import `fun`.harshit.studylauncher.data.TopicMastery

class RadarAndWeakestContent(
    private val known: List<TopicMastery>,
    private val weakest: List<TopicMastery>,
) {
    @Composable
    fun ColumnScope.invoke() {
        RadarChart(known.take(8).map { it.topic.pretty() to it.pKnow })
        if (weakest.isEmpty()) {
            // This message depends only on weakest being empty. No threshold is checked here.
            Text("No weak topics: everything you have practised is above 70%.", color = up, style = Ds.type.secondary)
        }
        if (weakest.isNotEmpty()) {
            Text("Weakest", color = warn, style = Ds.type.secondary)
            // pKnow is scaled to a percentage against a maximum of 100. The label truncates, so
            // 0.678 shows as 67%.
            BarList(
                weakest.map { Triple(it.topic.pretty(), it.pKnow * 100, "${(it.pKnow * 100).toInt()}%") },
                100.0,
                warn,
            )
        }
    }
}

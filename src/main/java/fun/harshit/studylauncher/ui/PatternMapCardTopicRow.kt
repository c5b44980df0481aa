/*
 * Draws one topic cell tinted with its mastery's heat colour at 22% alpha, and toggles a shared
 * open-topic value; because that value holds one topic string, at most one cell is open at a time.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.dsPressable
import `fun`.harshit.core.ds.heat
import `fun`.harshit.studylauncher.data.TopicMastery

// One heat-tinted cell; tapping it opens its topic, tapping the open one closes it.
@Composable
internal fun PatternMapCardTopicRow(
    index: Int,
    shown: List<TopicMastery>,
    openDelegate: MutableState<String?>,
) {
    // An index outside the bounds of shown throws.
    val mastery = shown[index]
    // The clamp affects only the colour: a pKnow of 1.2 picks the top of the heat scale, while the
    // spoken percentage below still says 120.
    val col = heat(mastery.pKnow.toFloat().coerceIn(0f, 1f))
    Surface(
        modifier = Modifier.fillMaxWidth()
            .dsPressable(
                onClick = {
                    openDelegate.value = if (openDelegate.value == mastery.topic) null
                        else mastery.topic
                },
                shape = Ds.shape.small,
            )
            .semantics {
                contentDescription = pretty(mastery.topic) + ", " + (mastery.pKnow * 100).toInt() +
                    " percent, " + mastery.obs.plural("try", "tries")
            },
        shape = Ds.shape.small,
        color = col.copy(alpha = 0.22f),
    ) {
        PatternMapCardTopicDetail(mastery, col)
    }
}

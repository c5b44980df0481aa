/*
 * Renders the inner content of a mastery cell; the caller picks the colour, so the badge tone
 * follows the cell's tint and is not computed here.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsBadge
import `fun`.harshit.core.ds.TextLo
import `fun`.harshit.studylauncher.data.TopicMastery

// Cell content: topic name above its mastery badge and attempt count.
@Composable
internal fun PatternMapCardTopicDetail(
    mastery: TopicMastery,
    col: Color,
) {
    Column(
        modifier = Modifier.heightIn(min = Ds.size.row)
            .padding(horizontal = Ds.space.s, vertical = Ds.space.xs),
        verticalArrangement = Arrangement.Center,
    ) {
        Text(
            text = pretty(mastery.topic),
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
            style = Ds.type.secondary,
        )
        Row(
            horizontalArrangement = Arrangement.spacedBy(Ds.space.xs),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // pKnow is scaled and truncated, not rounded: 0.876 shows as 87%, and values outside
            // 0..1 are not clamped here.
            DsBadge(text = "${(mastery.pKnow * 100).toInt()}%", color = col)
            // obs is shown as a bare number; the row's semantics add the try/tries wording for
            // screen readers.
            Text(
                text = mastery.obs.toString(),
                color = TextLo,
                maxLines = 1,
                style = Ds.type.caption.merge(Kit.tabular),
            )
        }
    }
}

/*
 * Draws the mood card: a row of tappable faces that record today's mood through store.setMood,
 * then a 14-day strip of past moods read from store.moodOn, then a caption. The highlighted face
 * follows the `today` value passed in, not the tap itself, so after a tap the highlight moves only
 * when the caller supplies a new value.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import `fun`.harshit.core.ds.CardHeader
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.down
import `fun`.harshit.core.ds.dsPressable
import `fun`.harshit.core.ds.line
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.core.ds.up
import `fun`.harshit.core.ds.violetDeep
import `fun`.harshit.studylauncher.data.Store

internal class MoodCardContent(
    private val today: Int,
    private val store: Store,
)
{

    @Composable
    operator fun invoke(scope: ColumnScope)
    {
        CardHeader(
            title = "How are you today?",
        )
        // The faces spread evenly across the full width. A face is highlighted when today equals
        // its index plus one, so a today outside 1..5 highlights none.
        Row(
            modifier = Modifier.fillMaxWidth(1.0f),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Moods run from 1 to 5, the faces are indexed from 0
            moodFaces.forEachIndexed { index, face ->
                Box(
                    modifier = Modifier
                        .size(Ds.size.chipTouch)
                        .background(
                            if (today == index + 1) violetDeep else line.copy(alpha = 0.5f),
                            CircleShape,
                        )
                        .dsPressable(
                            onClick = {
                                store.setMood(index + 1)
                            },
                            shape = CircleShape,
                        )
                        .semantics {
                            // The spoken label uses the 1-based mood, so the face at index 2 reads
                            // "Mood 3 of 5".
                            contentDescription = "Mood " + (index + 1) + " of 5"
                        },
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = face,
                        style = Ds.type.title,
                    )
                }
            }
        }
        // One bar per day, tinted from down to up by the logged mood
        Row(
            modifier = Modifier.fillMaxWidth(1.0f).padding(top = Ds.space.s),
            horizontalArrangement = Arrangement.spacedBy(Ds.space.xs),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // This counts down so the oldest day (13 days ago) is the leftmost bar and today is
            // the rightmost, 14 bars in all.
            for (daysAgo in 13 downTo 0) {
                val mood = store.moodOn(daysAgo)
                // The mood maps to a fraction between down and up: mood 1 gives 0 (pure down), 3
                // gives 0.5, and 5 gives 1 (pure up). Any value outside 1..5 draws the neutral
                // line color.
                val color = if (mood in 1..5) lerp(down, up, (mood - 1) / 4.0f) else line
                // With weight 1 on every bar, the 14 bars split the width left after the xs gaps
                // equally.
                Box(
                    Modifier
                        .weight(1.0f)
                        .height(Ds.space.s)
                        .background(color, CircleShape)
                )
            }
        }
        // The caption matches the 14 iterations of the loop above.
        Text(
            text = "Last 14 days",
            modifier = Modifier.padding(top = Ds.space.xs),
            color = textLo,
            style = Ds.type.caption,
        )
    }
}

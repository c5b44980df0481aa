/*
 * Shows display components with fixed sample data and one counter that the Tonal button advances.
 * Only ticks is state: each click adds 137, and DsAnimatedNumber receives the new value on
 * recomposition, so 1284 becomes 1421 and then 1558. The metrics, the key-value grid and the
 * badges take literal values and never change.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Bad
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsAnimatedNumber
import `fun`.harshit.core.ds.DsBadge
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsKeyValueGrid
import `fun`.harshit.core.ds.DsMetric

// DS gallery section: metrics, key-value grid, animated number, badges and a tick button.
@Composable
internal fun ColumnScope.DsGalleryDisplay() {
    // A primitive float state holds the counter and resets to 1284 when the section leaves the
    // composition.
    var ticks by remember { mutableFloatStateOf(1284f) }
    // weight(1f) on both metrics splits the row width equally, with Ds.space.l between them.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(Ds.space.l),
    ) {
        // Value and delta are fixed strings, so changing one does not update the other.
        DsMetric(
            label = "Rating",
            value = "1,842",
            sub = "+24",
            positive = true,
            modifier = Modifier.weight(1f),
        )
        // positive = false matches the negative delta; the flag is passed separately and is not
        // inferred from the sign.
        DsMetric(
            label = "Streak",
            value = "12 days",
            sub = "-1",
            positive = false,
            modifier = Modifier.weight(1f),
        )
    }
    // Six pairs at three columns fill two rows exactly, so one more pair would leave a partial
    // row.
    DsKeyValueGrid(
        items = listOf(
            "Solved" to "412",
            "Acceptance" to "58.3%",
            "Best streak" to "31 d",
            "Focus today" to "1h 25m",
            "Easy" to "180",
            "Hard" to "42",
        ),
        modifier = Modifier.padding(vertical = Ds.space.m),
        columns = 3,
    )
    Row(
        horizontalArrangement = Arrangement.spacedBy(Ds.space.m),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        DsAnimatedNumber(
            value = ticks,
            style = Ds.type.figure,
        )
        // The three badges show text with default colour, all defaults, and text with Bad
        // overriding the colour.
        DsBadge(text = "NEW")
        DsBadge()
        DsBadge(text = "3", color = Bad)
        // The increment has no upper bound, so repeated clicks keep growing the number.
        DsButton(
            text = "Tick",
            onClick = { ticks += 137f },
            style = DsButtonStyle.Tonal,
        )
    }
}

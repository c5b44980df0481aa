/*
 * Draws a gesture reference: a heading, then one label-and-description block per GESTURE_MAP
 * entry, then a caption pointing to the shortcut settings below. Each entry is read through first
 * and second, so GESTURE_MAP must yield pair-like items with the label first and the description
 * second. The ColumnScope argument goes unused.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.textHi
import `fun`.harshit.core.ds.textLo

object ComposableSingletonsGesturesPageKt1 {
    @Composable
    operator fun invoke(s: ColumnScope) {
        Text(
            text = "Every gesture",
            style = Ds.type.heading,
        )
        // Ds.space.s both separates the list from the heading and spaces the entries apart.
        Column(
            modifier = Modifier.padding(top = Ds.space.s),
            verticalArrangement = Arrangement.spacedBy(Ds.space.s),
            horizontalAlignment = Alignment.Start,
        ) {
            // Entries appear in GESTURE_MAP's iteration order. If it is empty, the heading and
            // caption show with an empty column between them.
            for (item in GESTURE_MAP) {
                val label = item.first
                val desc = item.second
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // The label in textHi over the description in textLo gives each entry two
                    // levels of emphasis.
                    Text(
                        text = label,
                        style = Ds.type.body,
                        color = textHi,
                    )
                    Text(
                        text = desc,
                        style = Ds.type.secondary,
                        color = textLo,
                    )
                }
            }
        }
        // Gets the same top gap as the list so it sits apart from the last entry.
        Text(
            text = "Swipe-to-app shortcuts, double-tap, long-press and swipe-down actions are set just below.",
            modifier = Modifier.padding(top = Ds.space.s),
            style = Ds.type.caption,
            color = textLo,
        )
    }
}

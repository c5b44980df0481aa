/*
 * Renders a showcase of design-system buttons and icon buttons in which every enabled button adds
 * one to a shared tap counter, shown in a label at the end. The counter is a MutableIntState
 * remembered by this composable. All changes to it go through getTaps and setTaps, which
 * InfoIconLambda also calls, so the info icon inside the tooltip hint adds to the same count.
 * Because the label reads the counter during composition, it recomposes with the new number after
 * each tap.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsIconButton
import `fun`.harshit.core.ds.DsTooltipHint
import `fun`.harshit.core.ds.textLo

internal object ButtonsDemoLambda {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        // Starts at 0 and survives recomposition because of remember; the same state object is
        // handed to InfoIconLambda, so both write one count.
        val taps = remember { mutableIntStateOf(0) }

        Column(verticalArrangement = Arrangement.spacedBy(Ds.space.s)) {
            Row(horizontalArrangement = Arrangement.spacedBy(Ds.space.s)) {
                // Each handler reads the current value and writes it back plus one, e.g. a count
                // of 3 becomes 4.
                DsButton(text = "Primary", onClick = { setTaps(taps, getTaps(taps) + 1) })

                DsButton(text = "Tonal", onClick = { setTaps(taps, getTaps(taps) + 1) }, style = DsButtonStyle.Tonal)

                DsButton(text = "Ghost",
                    onClick = { setTaps(taps, getTaps(taps) + 1) },
                    style = DsButtonStyle.Ghost)
            }

            Row(horizontalArrangement = Arrangement.spacedBy(Ds.space.s)) {
                DsButton(text = "Delete",
                    onClick = { setTaps(taps, getTaps(taps) + 1) },
                    style = DsButtonStyle.Danger,
                    glyph = "\ud83d\uddd1")

                // The disabled button gets an empty handler and can never change the count.
                DsButton(text = "Disabled",
                    onClick = {},
                    enabled = false)

                DsButton(text = "With icon",
                    onClick = { setTaps(taps, getTaps(taps) + 1) },
                    glyph = "⚡")
            }

            // Filling the full column width gives the long label a fixed width to wrap within,
            // instead of letting the button grow sideways.
            val f = Modifier.fillMaxWidth(1.0f)
            DsButton(text = "A long label that has to wrap onto a second line at large font scale",
                onClick = { setTaps(taps, getTaps(taps) + 1) },
                modifier = f,
                style = DsButtonStyle.Tonal)

            Row(
                horizontalArrangement = Arrangement.spacedBy(Ds.space.s),
                verticalAlignment = Alignment.CenterVertically
            ) {
                DsIconButton(onClick = { setTaps(taps, getTaps(taps) + 1) }, contentDescription = "Add", filled = true, text = "+")

                DsIconButton(onClick = { setTaps(taps, getTaps(taps) + 1) }, contentDescription = "Close", text = "✕")

                DsIconButton(onClick = { setTaps(taps, getTaps(taps) + 1) }, contentDescription = "Disabled", enabled = false, text = "★")

                // The hint's content is the info icon, whose taps raise the same counter as the
                // buttons above.
                DsTooltipHint(text = "Long-press hint", content = { InfoIconLambda(taps) })

                // TextStyle.merge lets attributes that Kit.tabular sets override those of the
                // secondary style.
                val r132 = Ds.type.secondary.merge(Kit.tabular)
                // Reading the counter here subscribes this Text to it, so the label updates after
                // any tap.
                Text(text = "taps: ${getTaps(taps)}", color = textLo, style = r132)
            }
        }
    }

    fun getTaps(taps: MutableIntState): Int = taps.intValue

    /**
     * Writing intValue invalidates every composition that read the state, which is how the label
     * refreshes.
     */
    fun setTaps(taps: MutableIntState, value: Int) {
        taps.intValue = value
    }
}

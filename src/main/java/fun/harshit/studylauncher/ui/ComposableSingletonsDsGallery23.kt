/*
 * Draws a reference sheet for the spacing and corner tokens. Each of the seven spacing tokens
 * becomes a row with a fixed-width label and a violet bar scaled from the token. The six shape
 * tokens become equal-width tinted swatches, and a line of text about touch sizes closes the
 * sheet.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.core.ds.violet

internal object ComposableSingletonsDsGallery23 {
    @Composable
    fun Content(scope: ColumnScope) {
        // Spacing scale as bars, then corner radii as swatches.
        listOf(
            "hair" to Ds.space.hair,
            "xs" to Ds.space.xs,
            "s" to Ds.space.s,
            "m" to Ds.space.m,
            "l" to Ds.space.l,
            "xl" to Ds.space.xl,
            "xxl" to Ds.space.xxl,
        ).forEach { (name, dp) ->
            Row(
                modifier = Modifier.padding(vertical = Ds.space.xs),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The label shows the token's Dp truncated to an integer, and the 72dp width makes
                // every bar start at the same point.
                Text(
                    "$name ${dp.value.toInt()}",
                    modifier = Modifier.width(72.dp),
                    color = textLo,
                    style = Ds.type.secondary.merge(Kit.tabular),
                )
                // Bars are four times the token width so small steps stay visible: a 4dp token
                // draws a 16dp bar, all at the same height of Ds.space.m.
                Box(
                    Modifier.height(Ds.space.m).width(dp * 4).background(violet, Ds.shape.xs),
                )
            }
        }
        Row(
            modifier = Modifier.padding(top = Ds.space.m),
            horizontalArrangement = Arrangement.spacedBy(Ds.space.s),
        ) {
            // weight(1f) comes from the enclosing Row scope and gives each of the six columns an
            // equal share of the width left after the spacedBy gaps.
            listOf("xs" to Ds.shape.xs, "small" to Ds.shape.small, "medium" to Ds.shape.medium, "large" to Ds.shape.large, "xl" to Ds.shape.xl, "pill" to Ds.shape.pill).forEach { (name, shape) ->
                Column(
                    modifier = Modifier.weight(1f),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // The 44dp square is filled with violet at 30% alpha and clipped to the shape,
                    // so the corner rounding is the only thing that differs between swatches.
                    Box(Modifier.size(44.dp, 44.dp).background(violet.copy(alpha = 0.3f), shape))
                    Text(name, color = textLo, style = Ds.type.caption)
                }
            }
        }
        Text("Touch: 48dp primary (buttons, switches, rows 56dp), 44dp floor for dense chips. Field 52dp.",
            modifier = Modifier.padding(top = Ds.space.m),
            color = textLo,
            style = Ds.type.secondary)
    }
}

/*
 * Renders a design-system gallery section as a lambda that runs inside a caller's Column, so each
 * Row and Text it emits stacks vertically there. It starts with the semantic colours and their
 * measured contrast on CardBg, then shows swatch strips for chartSeries and the heat scale. After
 * those come a row of tinted badges and buttons, and last the accents' deep colours, each labelled
 * with TextHi's contrast on it. Every ratio comes from contrast() at composition time rather than
 * being typed in, so the figures follow any palette change.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.CardBg
import `fun`.harshit.core.ds.chartSeries
import `fun`.harshit.core.ds.Down
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsBadge
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.Info
import `fun`.harshit.core.ds.Live
import `fun`.harshit.core.ds.TextDim
import `fun`.harshit.core.ds.TextHi
import `fun`.harshit.core.ds.TextLo
import `fun`.harshit.core.ds.Up
import `fun`.harshit.core.ds.Warn
import `fun`.harshit.core.ds.heat

/**
 * Gallery section: semantic colours with their contrast on CardBg, the chart series,
 * the heat scale, tinted badges and buttons, and the accents' deep colours.
 */
internal val DsGalleryContrastDemo: @Composable ColumnScope.() -> Unit = {
    val semantic = listOf(
        "Up (= Ok)" to Up,
        "Down (= Bad)" to Down,
        "Warn (= Amber)" to Warn,
        "Live (= Bad)" to Live,
        "Info" to Info,
        "TextDim" to TextDim,
    )
    for ((name, colour) in semantic) {
        // The minTouch minimum height keeps each semantic row at least touch-target tall, even
        // though the swatch is only Ds.space.xl.
        Row(
            modifier = Modifier.fillMaxWidth().heightIn(min = Ds.size.minTouch),
            horizontalArrangement = Arrangement.spacedBy(Ds.space.m),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(
                modifier = Modifier.size(Ds.space.xl).background(colour, Ds.shape.small)
            )
            // The weight makes the name take all width left over after the swatch and the ratio,
            // which pushes the ratio text to the row's right end.
            Text(
                name,
                modifier = Modifier.weight(1f),
                style = Ds.type.body,
            )
            // The ratio is rounded to one decimal, so 4.53 shows as "4.5 : 1 on CardBg".
            // String.format uses the default locale, so the decimal separator may appear as a
            // comma.
            Text(
                "%.1f : 1 on CardBg".format(contrast(colour, CardBg)),
                color = TextLo,
                style = Ds.type.secondary.merge(Kit.tabular),
            )
        }
    }

    Text(
        "Chart series (each 4.5:1 or more on CardBg)",
        modifier = Modifier.padding(top = Ds.space.s),
        style = Ds.type.caption,
        color = TextLo,
    )
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = Ds.space.xs),
        horizontalArrangement = Arrangement.spacedBy(Ds.space.xs),
    ) {
        // Each series box gets an equal share of the row, so the number and width of boxes follow
        // the size of chartSeries.
        for (series in chartSeries) {
            Box(
                modifier = Modifier.weight(1f).height(Ds.space.xl).background(series, Ds.shape.xs)
            )
        }
    }
    Text(
        "Heat scale heat(0..1)",
        modifier = Modifier.padding(top = Ds.space.s),
        style = Ds.type.caption, color = TextLo,
    )
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = Ds.space.xs),
    ) {
        // Ten steps divided by 9 give 0, 0.111, … 1.0, so both ends of heat's range are drawn;
        // step 4, for example, gives 0.444. Dividing by 10 would stop at 0.9.
        for (step in 0..9) {
            Box(
                modifier = Modifier.weight(1f)
                    .height(Ds.space.l)
                    .background(heat(step / 9f))
            )
        }
    }

    Text(
        "Text on its own tint: onTint(color) mixes 35% towards TextHi (5.7 to 6.8:1)",
        modifier = Modifier.padding(top = Ds.space.s),
        style = Ds.type.caption, color = TextLo,
    )
    Row(
        horizontalArrangement = Arrangement.spacedBy(Ds.space.s),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // No color is given here, so this badge shows DsBadge's default colour.
        DsBadge(text = "Violet")
        // Passing a colour tints each badge with its semantic colour, which exercises onTint's mix
        // for that tint.
        DsBadge(text = "Up", color = Up)
        DsBadge(text = "Down", color = Down)
        DsBadge(text = "Warn", color = Warn)
        DsBadge(text = "Info", color = Info)
        // An empty onClick is enough here, because enabled = false shows only the disabled look.
        DsButton(text = "Disabled", onClick = {}, enabled = false)
        DsButton(
            text = "Danger",
            onClick = {},
            style = DsButtonStyle.Danger,
        )
    }

    // Each accent's deep colour must hold 4.5:1 against TextHi.
    Text(
        "Accents with their deep colour (TextHi on it must be 4.5:1 or more):",
        modifier = Modifier.padding(top = Ds.space.s),
        style = Ds.type.caption, color = TextLo,
    )
    Row(
        modifier = Modifier.fillMaxWidth().padding(top = Ds.space.xs),
        horizontalArrangement = Arrangement.spacedBy(Ds.space.xs),
    ) {
        // The accent columns share the row's width equally, whatever size accents has; only
        // pair.second, the deep colour, is used for drawing.
        for ((name, pair) in accents) {
            Column(
                modifier = Modifier.weight(1f),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Box(
                    modifier = Modifier.fillMaxWidth()
                        .heightIn(min = Ds.size.minTouch)
                        .background(pair.second, Ds.shape.small),
                    contentAlignment = Alignment.Center,
                ) {
                    // This shows TextHi's contrast on the deep colour, the figure the heading
                    // requires to be 4.5 or more. The label has no explicit color, so it takes its
                    // colour from the style or the surrounding content colour.
                    Text(
                        "%.1f".format(contrast(TextHi, pair.second)),
                        style = Ds.type.caption.merge(Kit.tabular),
                    )
                }
                Text(
                    name,
                    style = Ds.type.caption, color = TextLo,
                )
            }
        }
    }
}

/*
 * Paints a translucent card surface, unless clarity mode swaps in a flat surface instead.
 * Otherwise it adds an optional shadow, clips to the shape, layers tint fills behind the content
 * and outlines the shape with a hairline gradient rim, all tuned by the current pack.
 */
package `fun`.harshit.core.ds

import androidx.compose.foundation.border
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

fun Modifier.dsGlass(
    shape: Shape = Ds.shape.large,
    strong: Boolean = false,
): Modifier = composed {
    if (dsClarity()) return@composed clarityFlatSurface(shape, strong)
    val wallpaper = DsEnv.wallpaper()
    val pack = Look.p
    // Strong only ever raises the opacity: a pack alpha of 0.6 becomes 0.85, while 0.9 stays 0.9.
    val glassAlpha = if (strong) maxOf(pack.glassAlpha, 0.85f) else pack.glassAlpha
    val v = violet
    // Rim gradient, picked by the pack's border style.
    val edge =
        when (pack.borderStyle) {
            // Two equal stops give a solid 70% violet rim, and style 2 likewise gives a solid line
            // colour.
            1 -> Brush.verticalGradient(listOf(v.copy(alpha = 0.70f), v.copy(alpha = 0.70f)))
            2 -> Brush.verticalGradient(listOf(line, line))
            3 ->
                Brush.verticalGradient(
                    listOf(
                        Color.White.copy(alpha = 0.28f),
                        Color.White.copy(alpha = 0.06f),
                        Color.White.copy(alpha = 0.14f),
                    ),
                )
            else ->
                Brush.verticalGradient(
                    listOf(
                        v.copy(alpha = 0.50f),
                        line,
                        v.copy(alpha = 0.14f),
                    ),
                )
        }
    val shadowMod =
        if (pack.shadow) {
            // The shadow comes before the clip in the chain, and clip = false, so the shadow still
            // draws outside the shape.
            shadow(
                2.dp,
                shape,
                clip = false,
                ambientColor = Color(0x331B1A17),
                spotColor = Color(0x331B1A17),
            )
        } else {
            this
        }
    shadowMod
        .clip(shape)
        .drawBehind {
            // With a wallpaper behind, darken the base before the glass tint.
            if (wallpaper) drawRect(ink.copy(alpha = if (pack.dark) 0.40f else 0.25f))
            drawRect(cardBg.copy(alpha = glassAlpha))
            // Inner highlight sheen.
            if (pack.sheen) {
                drawRect(
                    Brush.verticalGradient(
                        listOf(
                            Color.White.copy(alpha = 0.10f),
                            Color.Transparent,
                        ),
                    ),
                )
            }
        }.border(Ds.border.hair, edge, shape)
}

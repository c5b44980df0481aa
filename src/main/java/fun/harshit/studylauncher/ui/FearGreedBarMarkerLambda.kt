/*
 * Draws a pill-shaped meter filled with a horizontal gradient from down, through warn and a
 * warn/up blend, to up. A circular textHi marker is overlaid at a fraction of the available width.
 * The fraction is a State read inside the offset lambda, so a change re-places the marker without
 * recomposing this function.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.unit.IntOffset
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.down
import `fun`.harshit.core.ds.textHi
import `fun`.harshit.core.ds.up
import `fun`.harshit.core.ds.warn
import kotlin.math.roundToInt

/** Gradient meter with a marker placed at the fraction held by [fracDelegate] of the bar width. */
internal class FearGreedBarMarkerLambda(private val fracDelegate: State<Float>) {
  @Composable
  operator fun invoke(boxWithConstraintsScope: BoxWithConstraintsScope) {
    // Emitted first so the marker stacks over it in the enclosing box.
    Box(
      Modifier
        .fillMaxSize()
        .clip(Ds.shape.pill)
        .background(
          Brush.horizontalGradient(
            listOf(
              down,
              warn,
              lerp(warn, up, 0.5f),
              up
            )
          )
        )
    )
    // With fraction 0.5, maxWidth 200 px and a 16 px marker, x = 100 − 8 = 92, so the marker spans
    // 92 to 108; fraction 0 pushes it half its width past the left edge.
    Box(
      Modifier
        .offset {
          // Centre the marker on the fraction of the measured width
          IntOffset(
            (fracDelegate.value * boxWithConstraintsScope.maxWidth.toPx() - Ds.space.m.toPx() / 2f).roundToInt(),
            0
          )
        }
        .size(Ds.space.m)
        .clip(Ds.shape.circle)
        .background(textHi)
    )
  }
}

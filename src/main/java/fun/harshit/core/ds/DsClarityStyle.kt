package `fun`.harshit.core.ds

import android.view.View
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.semantics.CustomAccessibilityAction
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.customActions
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp

/** Whether the surrounding chip draws its own fill. */
val LocalDsChipFill = compositionLocalOf { false }

/** A surface's flat fill follows the current surface level. [edge] adds one
 *  step (capped at 2). When the cell fill matches the page fill at that level,
 *  a hairline border in the line colour keeps the surface distinct. */
@Composable
fun Modifier.clarityFlatSurface(
  shape: Shape,
  edge: Boolean = false,
): Modifier {
  // Edge lifts the level by one, but it stays within 0..2. For example, level 1 with edge gives 2,
  // and level 2 with edge also gives 2.
  val level = (LocalDsSurfaceLevel.current + if (edge) 1 else 0).coerceAtMost(2)
  val fill = Ds.surface.cell(level)
  // The border is needed only when the cell and page fills are equal at this level, because
  // otherwise nothing would separate the surface from the page.
  val sameAsPage = fill == Ds.surface.page(level)
  val lineColor = line

  // Clipping before the background keeps the fill inside the shape's corners.
  return clip(shape)
    .background(fill)
    .then(if (sameAsPage) Modifier.border(Dp.Hairline, lineColor, shape) else Modifier)
}

/** Raised tint drawn behind the content while [src] is pressed. */
fun Modifier.clarityHighlight(
  src: MutableInteractionSource,
  enabled: Boolean = true,
): Modifier =
  composed {
    val pressed by src.collectIsPressedAsState()
    // The spec follows the new pressed state. The tint rises on the 120 ms fade-out curve and
    // falls on the 200 ms fade-in curve. Under reduced motion both snap.
    val tint by animateColorAsState(
      Look.p.raisedHigh.copy(alpha = if (pressed && enabled) 0.7f else 0f),
      if (pressed) Ds.motion.fadeOut() else Ds.motion.fadeIn(),
      label = "ds-cl-hi",
    )
    drawBehind { drawRect(tint) }
  }

/** Press feedback: a spring-driven scale dip towards [scale] plus a slight
 *  fade. Under calm motion the scale stays at 1. */
fun Modifier.clarityPressFx(
  src: MutableInteractionSource,
  enabled: Boolean,
  scale: Float,
): Modifier =
  composed {
    val pressed by src.collectIsPressedAsState()
    val press by animateFloatAsState(
      if (pressed && enabled) 1f else 0f,
      Ds.motion.springPress(),
      label = "ds-cl-press",
    )
    val calm = Ds.motion.calm
    graphicsLayer {
      // At full press with scale 0.98, s is 1 - 0.02 * 1 = 0.98. At half press it is 0.99.
      val s = if (calm) 1f else 1f - (1f - scale) * press
      scaleX = s
      scaleY = s
      // Full press dims the content to 0.85 alpha. This fade still applies under calm motion.
      alpha = 1f - press * 0.15f
    }
  }

/** Focus ring + press effect + clip, then a clickable without indication.
 *  With [onLongClick] it becomes a combined clickable: the long press gives
 *  haptic feedback, and the same action is exposed as a custom
 *  accessibility action labelled [longClickLabel]. */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun Modifier.clarityPressable(
  interactionSource: MutableInteractionSource,
  onClick: () -> Unit,
  enabled: Boolean,
  shape: Shape,
  role: Role?,
  contentDescription: String?,
  pressScale: Float,
  onLongClick: (() -> Unit)?,
  longClickLabel: String?,
): Modifier {
  val view: View = LocalView.current
  // The press scale is held within 0.98..1, so 0.9 becomes 0.98 and 1.2 becomes 1.
  val scale = pressScale.coerceAtLeast(0.98f).coerceAtMost(1f)
  // The focus ring comes before the clip, so the clip does not cut it off.
  val base =
    dsFocusRing(shape)
      .clarityPressFx(interactionSource, enabled, scale)
      .clip(shape)
  return if (onLongClick == null) {
    // Indication is off because the scale and fade from clarityPressFx are the press feedback.
    base.clickable(
      interactionSource = interactionSource,
      indication = null,
      enabled = enabled,
      onClickLabel = contentDescription,
      role = role,
      onClick = onClick,
    )
  } else {
    val longLabel = longClickLabel ?: "More options"
    base
      .combinedClickable(
        interactionSource = interactionSource,
        indication = null,
        enabled = enabled,
        onClickLabel = contentDescription,
        role = role,
        onLongClickLabel = longLabel,
        onLongClick = {
          DsHaptic.longPress(view)
          onLongClick()
        },
        onClick = onClick,
      )
      .semantics {
        // This action calls onLongClick directly without haptics, while enabled. Returning true
        // reports the action as handled.
        if (enabled) customActions = listOf(
          CustomAccessibilityAction(longLabel) {
            onLongClick()
            true
          },
        )
      }
  }
}

fun dsClarity(): Boolean = DsClarityGate.active(Look.p.fx)

/** Measures at the content's natural width, limited by what the chip layout
 *  offers, and reports the width computed by [DsChipLayoutMath]. */
fun Modifier.dsKeepNaturalWidth(): Modifier =
  layout { measurable, constraints ->
    val natural = measurable.maxIntrinsicWidth(Int.MAX_VALUE)
    // With unbounded width, the content keeps its natural width.
    val offered =
      if (constraints.hasBoundedWidth) {
        DsChipLayoutMath.offeredWidth(natural, constraints.maxWidth)
      } else {
        natural
      }
    // minWidth is capped at offered so that min never exceeds max, which Constraints rejects.
    val placeable = measurable.measure(
      constraints.copy(
        minWidth = minOf(constraints.minWidth, offered),
        maxWidth = offered,
      ),
    )
    val reportedWidth =
      DsChipLayoutMath.reportedWidth(placeable.width, constraints.minWidth, constraints.maxWidth)
    layout(reportedWidth, placeable.height) {
      placeable.place(0, 0)
    }
  }

/** Content colour on the accent: the theme's override when set, else ink. */
fun dsOnAccent(): Color = Look.p.fx.onAccent?.let { Color(it) } ?: ink

/** White or near-black, whichever contrasts more with [fill]. */
fun dsReadableOn(fill: Color): Color =
  if (DsContrast.ratio(fill, Color.White) >= DsContrast.ratio(fill, Color(0xFF141414))) {
    // When both ratios are equal, white wins.
    Color.White
  } else {
    Color(0xFF141414)
  }

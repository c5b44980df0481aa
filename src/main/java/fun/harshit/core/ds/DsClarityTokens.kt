package `fun`.harshit.core.ds

import android.content.res.Configuration
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.snap
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp

/** Easing of the calm fade-in. */
private val clFadeEase = CubicBezierEasing(0.25f, 0.10f, 0.25f, 1f)

/** Surface depth of the current content: page = 0, card = 1, raised = 2. */
val LocalDsSurfaceLevel = compositionLocalOf { 0 }

/** Spring built from [DsSpringMath] values; reduced motion snaps instead. */
private fun <T> clSpring(springSpring: DsSpringMath.Spring): FiniteAnimationSpec<T> =
  if (Ds.motion.reduced) {
    // Reduced motion jumps straight to the target with no spring.
    snap()
  } else {
    spring(
      springSpring.damping,
      springSpring.stiffness,
    )
  }

/** Shared primitive: a hairline edge (0.5dp, at least 1px) in the given colour
 *  or the line colour, at the top or bottom. */
private fun Modifier.drawHairline(
  bottom: Boolean,
  color: Color?,
): Modifier =
  drawBehind {
    // At density 1, 0.5dp is only 0.5px, so it is raised to 1px. At density 3 it is 1.5px.
    val px = maxOf(1f, 0.5.dp.toPx())
    // The stroke is centred half its width inside the bounds, so it is not cut off at the edge.
    val y = if (bottom) size.height - px / 2f else px / 2f
    drawLine(color ?: line, Offset(0f, y), Offset(size.width, y), px)
  }

/** Elevation by level:
 *    0-1 no change
 *    2   light = 8dp shadow (alpha 10% ambient, 14% spot);
 *        dark = hairline border in the line colour, no shadow
 *    3+  light = 24dp shadow (alpha 12% ambient, 18% spot);
 *        dark = same border */
fun Modifier.dsElevation(
  level: Int,
  shape: Shape = Ds.shape.large,
): Modifier =
  if (level >= 2) {
    // Dark themes use the same border for level 2 and above, never a shadow.
    if (Look.p.dark) {
      border(
        Ds.border.hair,
        line,
        shape,
      )
    } else if (level == 2) {
      // Passing false for clip means the shadow does not clip the content.
      shadow(
        8.dp,
        shape,
        false,
        Color.Black.copy(
          alpha = 0.10f,
        ),
        Color.Black.copy(
          alpha = 0.14f,
        ),
      )
    } else {
      shadow(
        24.dp,
        shape,
        false,
        Color.Black.copy(
          alpha = 0.12f,
        ),
        Color.Black.copy(
          alpha = 0.18f,
        ),
      )
    }
  } else {
    // Levels below 2, including negative ones, leave the modifier unchanged.
    this
  }

/** Font scale of the current configuration. */
@Composable
fun dsFontScale(): Float {
  val configuration: Configuration = LocalConfiguration.current
  return configuration.fontScale
}

/** Material fill: a [DsMaterial.Bar] gets ink at 88% alpha unless saver mode
 *  or Clarity is on; everything else gets solid ink. [edge] adds a hairline
 *  whose side is chosen by [top]. */
fun Modifier.dsMaterial(
  kind: DsMaterial = DsMaterial.Bar,
  shape: Shape = RectangleShape,
  edge: Boolean = true,
  top: Boolean = true,
): Modifier =
  background(
    if (kind == DsMaterial.Bar && !Ds.motion.saver && !dsClarity()) ink.copy(alpha = 0.88f) else ink,
    shape,
  ).then(if (edge) Modifier.hairline(top) else Modifier)

/**
 * The 200 ms fade-in uses the calm easing, and reduced motion snaps.
 */
fun <T> Ds.motion.fadeIn(): FiniteAnimationSpec<T> =
  if (Ds.motion.reduced) {
    snap()
  } else {
    tween(
      durationMillis = 200,
      easing = clFadeEase,
    )
  }

/**
 * The fade-out is shorter at 120 ms and accelerates out. Reduced motion snaps.
 */
fun <T> Ds.motion.fadeOut(): FiniteAnimationSpec<T> =
  if (Ds.motion.reduced) {
    snap()
  } else {
    tween(
      120,
      easing = FastOutLinearInEasing,
    )
  }

val Ds.cshape: DsCornerShapes get() = DsCornerShapes

val Ds.layout: DsLayoutScope get() = DsLayoutScope

val Ds.surface: DsSurfaceScope get() = DsSurfaceScope

fun Modifier.hairline(
  bottom: Boolean = true,
  color: Color? = null,
): Modifier = then(Modifier.drawHairline(bottom, color))

fun <T> Ds.motion.springPage(): FiniteAnimationSpec<T> = clSpring(DsSpringMath.page)

fun <T> Ds.motion.springPlayful(): FiniteAnimationSpec<T> = clSpring(DsSpringMath.playful)

fun <T> Ds.motion.springPress(): FiniteAnimationSpec<T> = clSpring(DsSpringMath.press)

fun <T> Ds.motion.springSheet(): FiniteAnimationSpec<T> = clSpring(DsSpringMath.sheet)

fun <T> Ds.motion.springStandard(): FiniteAnimationSpec<T> = clSpring(DsSpringMath.standard)

/*
 * Provides shared Compose building blocks: a looping animation phase, plus composables and
 * modifiers that draw animated backdrops, avatars, rolling digits, pulsing dots, a segmented
 * selector, a waveform, glows and rotating rings. rememberPhase is the common clock.
 * AuroraBackground, LiveDot, Waveform and neonRing read its State<Float> inside draw lambdas, so
 * phase changes redraw without recomposing. Strength and timing come from the global Ds.fx and
 * Ds.motion values and, for the aurora, from Look.p. Several entry points first check dsClarity()
 * or Ds.fx.expressive and fall back to a plainer variant or an empty Box.
 */
package `fun`.harshit.core.ds

import androidx.compose.foundation.layout.padding
import android.view.View
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

/**
 * Phase in [0, 1) that loops every [cycleMs] (scaled by motion intensity).
 * With [fps] > 0 the phase is stepped by frame clock at that rate instead of
 * running as an infinite transition; in calm motion it stays at 0.
 */
@Composable
fun rememberPhase(cycleMs: Int, fps: Int = 0): State<Float> {
    // Calm motion returns a constant 0 state, so callers draw their phase-0 frame and no
    // transition or frame loop is started.
    if (Ds.motion.calm) {
        return remember { mutableFloatStateOf(0f) }
    }
    // The base cycle is rescaled by motion intensity, and both branches below use this scaled
    // value.
    val cycle = DsPhaseMath.cycleMs(cycleMs, Ds.motion.intensity)
    // With no frame rate requested, the phase is a plain infinite transition from 0 to 1,
    // repeating with the spec Ds.motion.loop builds from the cycle.
    if (fps <= 0) {
        return rememberInfiniteTransition("ds-phase")
            .animateFloat(0f, 1f, Ds.motion.loop(cycle), label = "ds-p")
    }
    // Frame-stepped path: a float state that only the effect below writes, on frames it judges
    // due.
    val state = remember { mutableFloatStateOf(0f) }
    // Keying on cycle and fps restarts the loop, and with it the start time, when either changes.
    LaunchedEffect(cycle, fps) {
        // -1 marks that no frame has been seen yet; the first frame's timestamp becomes the origin
        // for elapsed time.
        var start = -1L
        var last = 0L
        // Runs until the effect is cancelled, and each iteration suspends for exactly one frame
        // through withFrameNanos.
        while (true) {
            withFrameNanos { now ->
                if (start < 0L) {
                    start = now
                    // Backdate so the first frame is always due.
                    last = now - 1_000_000_000L
                }
                // Only due frames write the state, so readers are invalidated only on those frames
                // and keep the previous phase in between.
                if (DsPhaseMath.due(last, now, fps)) {
                    last = now
                    // The phase comes from total elapsed time since start rather than summed
                    // steps, so skipped frames do not make it drift.
                    state.floatValue = DsPhaseMath.phase(now - start, cycle)
                }
            }
        }
    }
    return state
}

@Composable
fun Appear(
    visible: Boolean,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    // Content fades while scaling from and back to 60 percent size. Enter uses the default effect
    // and spatial specs, and exit uses the exit fade with the fast spatial spec.
    AnimatedVisibility(
        visible = visible,
        modifier = modifier,
        enter = fadeIn(Ds.motion.effectDefault()) +
            scaleIn(Ds.motion.spatialDefault(), initialScale = 0.6f),
        exit = fadeOut(Ds.motion.effectExit()) +
            scaleOut(Ds.motion.spatialFast(), targetScale = 0.6f),
    ) {
        content()
    }
}

@Composable
fun AuroraBackground(
    modifier: Modifier = Modifier,
    preset: AuroraPreset = AuroraPreset.Aurora,
    lowFps: Boolean = false,
    followLook: Boolean = true,
) {
    // && binds tighter than ||, so the look's Off mode matters only when followLook is true. In
    // these cases an empty Box still applies the modifier, so the space is kept.
    if (!Ds.fx.expressive || followLook && Look.p.aurora == AuroraMode.Off) {
        Box(modifier)
        return
    }
    // The look's Grid mode replaces only the Aurora and Soft presets; an explicit Grid or Stars
    // preset is kept.
    val effective = if (followLook && Look.p.aurora == AuroraMode.Grid &&
        (preset == AuroraPreset.Aurora || preset == AuroraPreset.Soft)
    ) {
        AuroraPreset.Grid
    } else {
        preset
    }
    // Grid loops every 18 s and the other presets every 26 s before intensity scaling; lowFps
    // requests the frame-stepped phase at 10 fps.
    val phase = rememberPhase(if (effective == AuroraPreset.Grid) 18000 else 26000, if (lowFps) 10 else 0)
    Box(
        modifier.drawBehind {
            // Maps the phase 0..1 to an angle 0..2π. Every sin and cos term below then completes
            // whole cycles, so the motion loops without a jump.
            val t = phase.value * 2f * PI.toFloat()
            val w = size.width
            val h = size.height
            // Glow is clamped to 0..1.5 and multiplied by the look's cloudMul only when following
            // the look. For example, glow 2 with cloudMul 0.5 gives 0.75.
            val strength = (if (followLook) Look.p.cloudMul else 1f) *
                Ds.fx.glow.coerceAtLeast(0f).coerceAtMost(1.5f)

            // Soft radial bloom fading to transparent at its edge.
            fun blob(color: Color, x: Float, y: Float, radius: Float, alpha: Float) {
                // Gradient and circle share centre and radius, so the bloom reaches full
                // transparency exactly at the circle's edge. Alpha is clamped to 0..1 after
                // scaling by strength.
                drawCircle(
                    brush = Brush.radialGradient(
                        listOf(color.copy(alpha = (alpha * strength).coerceIn(0f, 1f)), Color.Transparent),
                        center = Offset(x, y),
                        radius = radius,
                    ),
                    radius = radius,
                    center = Offset(x, y),
                )
            }

            when (effective) {
                AuroraPreset.Aurora -> {
                    // Each centre orbits a fixed anchor given as fractions of width and height. At
                    // phase 0 this violet blob sits at (0.2w, 0.19h) and swings ±0.15w and ±0.07h.
                    blob(violet, (sin(t) * 0.15f + 0.2f) * w, (cos(t) * 0.07f + 0.12f) * h, 0.95f * w, 0.22f)
                    blob(info, (cos(t) * 0.08f + 0.88f) * w, (sin(t) * 0.1f + 0.55f) * h, w * 0.8f, 0.14f)
                    // sin(t * 2f) sways this blob horizontally twice per cycle, while its y stays
                    // between 0.94h and 1.02h along the bottom edge.
                    blob(ok, (sin(t * 2f) * 0.1f + 0.3f) * w, (cos(t) * 0.04f + 0.98f) * h, w * 0.7f, 0.09f)
                }
                AuroraPreset.Soft -> {
                    // Same layout as Aurora with smaller swings, lower alphas and no third blob.
                    blob(violet, (sin(t) * 0.12f + 0.2f) * w, (cos(t) * 0.05f + 0.1f) * h, w * 0.9f, 0.12f)
                    blob(info, (cos(t) * 0.06f + 0.9f) * w, (sin(t) * 0.08f + 0.6f) * h, w * 0.75f, 0.07f)
                }
                AuroraPreset.Grid -> {
                    // Grid spacing is 60 percent of the minimum touch size in pixels, so it
                    // follows density. Vertical lines start at x = 0 and repeat up to and
                    // including the right edge.
                    val step = Ds.size.minTouch.toPx() * 0.6f
                    val alpha = (0.07f * strength).coerceIn(0f, 1f)
                    var x = 0f
                    while (x <= w) {
                        drawLine(violet.copy(alpha = alpha), Offset(x, 0f), Offset(x, h), strokeWidth = 1f)
                        x += step
                    }
                    // Horizontal lines scroll with the phase and fade toward the top.
                    var y = phase.value * step % step
                    // y starts at phase × step % step, between 0 and step, and wraps back to 0 at
                    // phase 1 so the scroll loops. With step 30 px and phase 0.5, the first line
                    // is at y = 15.
                    while (y <= h) {
                        // Alpha rises linearly from 0.4 of the base at the top to the full base at
                        // the bottom; y = h/2 gives 0.7 × alpha.
                        drawLine(
                            violet.copy(alpha = (y / h * 0.6f + 0.4f) * alpha),
                            Offset(0f, y),
                            Offset(w, y),
                            strokeWidth = 1f,
                        )
                        y += step
                    }
                    // A bloom centred on the top edge is drawn over the grid, with only its lower
                    // half inside the bounds.
                    blob(violet, w * 0.5f, 0f, w * 0.9f, 0.14f)
                }
                AuroraPreset.Stars -> {
                    // Positions depend only on the index, so the 48 stars stay put and the phase
                    // changes only their brightness.
                    for (i in 0 until 48) {
                        // Fixed pseudo-random positions from prime multipliers.
                        val sx = i * 7919 % 1000 / 1000f
                        // For i = 1, sx = 7919 % 1000 / 1000 = 0.919 and sy = 104729 % 1000 / 1000
                        // = 0.729. That gives a star at (0.919w, 0.729h) with radius 1.2 × 0.919 +
                        // 1 ≈ 2.1 px.
                        val sy = 104729 * i % 1000 / 1000f
                        // Offsetting each star by i × 1.7 radians staggers the twinkles. Alpha
                        // then ranges from 0.08 to 0.30 before strength is applied.
                        val twinkle = sin(i * 1.7f + t) * 0.5f + 0.5f
                        drawCircle(
                            Color.White.copy(alpha = ((twinkle * 0.22f + 0.08f) * strength).coerceIn(0f, 1f)),
                            radius = 1.2f * sx + 1f,
                            center = Offset(sx * w, sy * h),
                        )
                    }
                    blob(violet, w * 0.8f, h * 0.1f, w * 0.7f, 0.08f)
                }
            }
        },
    )
}

@Composable
fun Avatar(
    name: String,
    tier: String,
    size: Dp,
    modifier: Modifier = Modifier,
    spin: Boolean = false,
) {
    // In clarity mode a separate avatar handles everything, and none of the tinted or ringed
    // styling below applies.
    if (dsClarity()) {
        ClarityAvatar(name, tier, size, modifier)
        return
    }
    val color = dsTierColor(tier)
    // A blank tier halves the fill and border alphas and skips the ring, and its colour is
    // dsTierColor's fallback, textLo.
    val blank = tier.isBlank()
    val sized = modifier.size(size)
    // neonRing wraps the modifiers that follow, so its ring is drawn over the background, border
    // and initial.
    val ringed = if (!blank) sized.neonRing(color, spin) else sized
    Box(
        ringed
            .background(
                Brush.radialGradient(
                    listOf(color.copy(alpha = if (!blank) 0.32f else 0.16f), color.copy(alpha = 0.06f)),
                ),
                Ds.shape.circle,
            )
            .border(Ds.border.hair, color.copy(alpha = if (!blank) 0.6f else 0.3f), Ds.shape.circle),
        contentAlignment = Alignment.Center,
    ) {
        // The initial's colour is derived from the tier colour through onTint.
        Text(dsInitial(name), color = onTint(color), style = Ds.type.heading)
    }
}

@Composable
fun DigitStream(
    text: String,
    style: TextStyle,
    color: Color,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier,
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Each character gets its own AnimatedContent keyed by position. Changing "19" to "20"
        // animates both slots, while an unchanged character at the same index stays still. A
        // change in length adds or removes trailing slots rather than shifting them.
        text.forEachIndexed { index, ch ->
            key(index) {
                // New characters slide up from half their height below, and old ones slide half
                // their height upward, both cross-fading.
                AnimatedContent(
                    targetState = ch,
                    modifier = Modifier.dsEnterOnce(Ds.space.s, slow = false),
                    transitionSpec = {
                        (slideInVertically(Ds.motion.spatialDefault()) { it / 2 } + fadeIn(Ds.motion.effectDefault()))
                            .togetherWith(
                                slideOutVertically(Ds.motion.spatialDefault()) { -it / 2 } +
                                    fadeOut(Ds.motion.effectExit()),
                            )
                    },
                    label = "ds-digit",
                ) { digit ->
                    Text(digit.toString(), color = color, style = style)
                }
            }
        }
    }
}

@Composable
fun LiveDot(color: Color, breathing: Boolean, modifier: Modifier = Modifier) {
    // Non-breathing dots call no rememberPhase and draw only the solid circle.
    val phase = if (breathing) rememberPhase(1800) else null
    Box(
        modifier
            .size(Ds.size.dot)
            .drawBehind {
                if (phase != null) {
                    val p = phase.value
                    // In calm motion p stays 0, so no ring is drawn. Otherwise, as p goes from 0
                    // to 1, the ring grows from the dot's radius to 3.2 times it while its alpha
                    // falls from half of dim to 0.
                    if (p > 0f) {
                        drawCircle(
                            color.copy(alpha = Ds.fx.dim * ((1f - p) * 0.5f)),
                            radius = (p * 2.2f + 1f) * (size.minDimension / 2f),
                        )
                    }
                }
                // The solid dot is drawn last so it sits on top of the ring.
                drawCircle(color)
            },
    )
}

@Composable
fun SlidingSegments(
    count: Int,
    selected: Int,
    onSelect: (Int) -> Unit,
    height: Dp,
    label: (Int) -> String,
    modifier: Modifier = Modifier,
    lifted: Boolean = false,
    item: @Composable BoxScope.(index: Int, selected: Boolean) -> Unit,
) {
    // Clarity mode hands every argument except lifted to a separate implementation.
    if (dsClarity()) {
        ClaritySlidingSegments(count, selected, onSelect, height, label, modifier, item)
        return
    }
    // The host View is captured so each tap can call Ds.tick before the selection callback runs.
    val view: View = LocalView.current
    BoxWithConstraints(
        modifier
            .fillMaxWidth()
            .dsGlass(Ds.shape.pill, lifted)
            .padding(Ds.space.xs),
    ) {
        // Each segment gets an equal share of the width left after padding, and selected is a
        // 0-based index. With 300 dp and 3 segments, selection 2 puts the pill at 200 dp.
        val segmentWidth = maxWidth / count
        // The pill's offset animates toward the selected segment, so changing the selection glides
        // the pill instead of jumping it.
        val offsetX by animateDpAsState(segmentWidth * selected, Ds.motion.spatialDefault(), label = "ds-seg")
        // Selection pill that glides under the active segment.
        Box(
            Modifier
                .offset(x = offsetX)
                .width(segmentWidth)
                .height(height)
                .background(violet.copy(alpha = 0.18f), Ds.shape.pill)
                .border(
                    Ds.border.hair,
                    violet.copy(alpha = Ds.fx.dim.coerceAtLeast(0.4f) * 0.55f),
                    Ds.shape.pill,
                ),
        )
        // The row of tap targets comes after the pill, so it draws on top of it. Equal weights
        // give each target the same width as the pill.
        Row(Modifier.fillMaxWidth()) {
            for (i in 0 until count) {
                Box(
                    Modifier
                        .weight(1f, true)
                        .height(height)
                        .dsPressable(
                            onClick = {
                                Ds.tick(view)
                                onSelect(i)
                            },
                            shape = Ds.shape.pill,
                            role = Role.Tab,
                            label = label(i),
                        ),
                    contentAlignment = Alignment.Center,
                ) {
                    // item learns whether its index is the selected one, so callers can style the
                    // active segment.
                    item(i, i == selected)
                }
            }
        }
    }
}

@Composable
fun Waveform(modifier: Modifier = Modifier, active: Boolean = true, bars: Int = 30) {
    // The phase is multiplied by 4π below, so the wave travels two full cycles per phase loop.
    val phase = rememberPhase(2600)
    Canvas(modifier) {
        val n = bars.toFloat()
        val slot = size.width / n
        val barWidth = 0.46f * slot
        for (i in 0 until bars) {
            // Height is (0.12 + 0.88 × envelope × factor) × canvas height. The factor swings 0..1
            // while active and is fixed at 0.2 when inactive. For 30 bars, bar 0's envelope is
            // sin(0.5π/30) ≈ 0.052, while the middle bars are near 1.
            val x = i.toFloat()
            // Bell-shaped envelope, modulated by a travelling wave while active.
            val barHeight = (
                sin((x + 0.5f) * PI.toFloat() / n) * 0.88f *
                    (if (active) sin(0.55f * x + phase.value * 4f * PI.toFloat()) * 0.5f + 0.5f else 0.2f) +
                    0.12f
                ) * size.height
            // Bars are centred vertically and in their slot, which is width / bars with the bar
            // taking 46 percent. Colour shifts from violet toward info across the row, and the
            // ends are fully rounded because the corner radius is half the bar width.
            drawRoundRect(
                color = lerp(violet, info, x / n).copy(alpha = if (active) 0.95f else 0.4f),
                topLeft = Offset((slot - barWidth) / 2f + x * slot, (size.height - barHeight) / 2f),
                size = Size(barWidth, barHeight),
                cornerRadius = CornerRadius(barWidth / 2f, barWidth / 2f),
            )
        }
    }
}

fun Modifier.dsGlow(
    color: Color = violet,
    spread: Dp = Ds.space.m,
    cornerRadius: Dp = Dp.Unspecified,
    strength: Float = 1f,
): Modifier = drawBehind {
    val amount = Ds.fx.glow * strength
    // The halo scales with the global glow times strength; near-zero amounts draw nothing.
    if (amount <= 0.01f) return@drawBehind
    val spreadPx = spread.toPx()
    // An unspecified cornerRadius falls back to Ds.radius.large.
    val radius = (if (cornerRadius == Dp.Unspecified) Ds.radius.large else cornerRadius).toPx()
    // Five stacked rounded rects, outermost faintest.
    for (i in 5 downTo 1) {
        // t runs from 1.0 down to 0.2, and alpha is (1.15 − t) × 0.07 × amount. At amount 1, the
        // outermost rect (t = 1) gets 0.0105 and the innermost (t = 0.2) gets 0.0665. The
        // overlapping layers therefore brighten toward the content edge.
        val t = i / 5f
        val grow = spreadPx * t
        // Each layer extends grow beyond every edge, and its corner radius grows by the same
        // amount, keeping the outlines concentric with the base radius.
        drawRoundRect(
            color = color.copy(alpha = ((1.15f - t) * (0.07f * amount)).coerceIn(0f, 1f)),
            topLeft = Offset(-grow, -grow),
            size = Size(size.width + 2f * grow, size.height + 2f * grow),
            cornerRadius = CornerRadius(grow + radius, grow + radius),
        )
    }
}

/**
 * Surrounding whitespace is trimmed, then the first letter or digit wins, so "  _x1" gives "X".
 * Names with neither, including empty ones, give "#".
 */
fun dsInitial(name: String): String =
    name.trim().firstOrNull { it.isLetterOrDigit() }?.uppercaseChar()?.toString() ?: "#"

/**
 * Base adds nothing, Raised is plain glass, and Float and Pop add a glow of growing spread and
 * strength under lifted glass. The glow is applied first so it draws behind the glass.
 */
fun Modifier.dsSurface(
    level: DsLevel = DsLevel.Raised,
    shape: Shape = Ds.shape.large,
    tint: Color = violet,
): Modifier = when (level) {
    DsLevel.Base -> this
    DsLevel.Raised -> dsGlass(shape)
    DsLevel.Float -> dsGlow(tint, Ds.space.hair + Ds.space.s, strength = 0.5f).dsGlass(shape, true)
    DsLevel.Pop -> dsGlow(tint, Ds.space.l, strength = 0.9f).dsGlass(shape, true)
}

/**
 * Matching is exact and case-sensitive; any other string, blank included, falls back to textLo.
 */
fun dsTierColor(tier: String): Color = when (tier) {
    "family" -> violet
    "blocked" -> bad
    "close" -> ok
    "known" -> info
    "delivery" -> warn
    else -> textLo
}

fun Modifier.neonRing(
    color: Color,
    spin: Boolean = true,
    width: Dp = Ds.border.strong,
): Modifier = composed {
    // composed lets each element call rememberPhase; with expressive effects off the modifier adds
    // nothing.
    if (!Ds.fx.expressive) return@composed Modifier
    val phase = if (spin) rememberPhase(5200) else null
    drawWithContent {
        drawContent()
        val strokePx = width.toPx()
        // The radius is inset by half the stroke so the ring's outer edge meets the bounds; a 40
        // px box with a 4 px stroke gives radius 18.
        val radius = size.minDimension / 2f - strokePx / 2f
        val ring = Stroke(strokePx)
        val dim = Ds.fx.dim
        val halo = Ds.fx.halo
        if (halo > 0f) {
            // The halo uses a triple-width stroke on the same radius, so it spills one stroke
            // width past the bounds.
            drawCircle(color.copy(alpha = (halo * 0.18f).coerceIn(0f, 1f)), radius, style = Stroke(strokePx * 3f))
        }
        drawCircle(color.copy(alpha = 0.25f * dim), radius, style = ring)
        // Without spin the highlight stays at 0 degrees; with spin it turns a full circle per
        // phase cycle.
        val angle = if (phase != null) phase.value * 360f else 0f
        // Rotating sweep highlight over the base ring.
        rotate(angle) {
            // The evenly spaced stops put the colour two thirds of the way round, fading to
            // transparent a third of a turn on either side. Its alpha is the colour's own alpha
            // scaled by dim.
            drawCircle(
                Brush.sweepGradient(
                    listOf(
                        Color.Transparent,
                        Color.Transparent,
                        color.copy(alpha = color.alpha * dim),
                        Color.Transparent,
                    ),
                ),
                radius,
                style = ring,
            )
        }
    }
}

/** The backdrops [AuroraBackground] can draw. */
enum class AuroraPreset { Aurora, Soft, Grid, Stars }

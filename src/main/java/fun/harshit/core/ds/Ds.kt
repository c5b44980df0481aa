package `fun`.harshit.core.ds

import android.view.View
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.InfiniteRepeatableSpec
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.TweenSpec
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.snap
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.CornerBasedShape
import androidx.compose.material3.Typography
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Ds — the design system's tokens: spacing, size, shape, type, motion and fx, mostly read from the
 *  active look (Look.p), plus haptic shortcuts and a Material typography built from the type tokens. */
object Ds {

    /**
     * These four forward to DsHaptic as is; nothing here checks fx.haptics first.
     */
    fun confirm(view: View) { DsHaptic.confirm(view) }

    fun longPress(view: View) { DsHaptic.longPress(view) }

    fun reject(view: View) { DsHaptic.reject(view) }

    fun tick(view: View) { DsHaptic.tick(view) }

    // Maps the type tokens onto the Material typography roles.
    fun materialTypography(): Typography = Typography(
        type.display, type.display, type.title, type.title,
        type.title, type.heading, type.title, type.heading, type.label,
        type.body, type.body, type.secondary,
        type.label.copy(fontSize = 14.sp, lineHeight = 20.sp),
        type.label.copy(fontSize = 12.sp, lineHeight = 16.sp),
        type.caption,
    )

    // ── SPACING — read from the active look. ───
    object space {
        // Getters, not stored values: every read goes to Look.p, so a look change shows on the
        // next read.
        val s: Dp get() = Look.p.space.s
        val m: Dp get() = Look.p.space.m
        val l: Dp get() = Look.p.space.l
        val xl: Dp get() = Look.p.space.xl
        val xxl: Dp get() = Look.p.space.xxl
        val xs: Dp get() = Look.p.space.xs
        val hair: Dp = 2.dp // fixed, not taken from the look
        // Capitalised names some callers use for the same steps.
        @get:JvmName("getXsAlias") val Xs: Dp get() = xs
        @get:JvmName("getSAlias") val S: Dp get() = s
        @get:JvmName("getMAlias") val M: Dp get() = m
        @get:JvmName("getLAlias") val L: Dp get() = l
        val md: Dp get() = m
    }

    // ── SIZE — fixed component sizes. ───
    object size {
        val minTouch = 48.dp
        val chip = 36.dp
        val chipTouch = 44.dp
        val row = 56.dp
        val icon = 20.dp
        /**
         * iconButton and appIcon alias minTouch, and fadeEdge aliases chipTouch, so changing a
         * base size moves its aliases too.
         */
        val iconButton = minTouch
        val appIcon = iconButton
        val iconVector = 24.dp
        val swipeThreshold = 96.dp
        val field = 52.dp
        val handle = 4.dp
        val segment = 40.dp
        val dot = 8.dp
        val fadeEdge = chipTouch
        val ringBig = 88.dp
        @get:JvmName("getMinTouchAlias") val MinTouch get() = minTouch
        @get:JvmName("getAppIconAlias") val AppIcon get() = appIcon
        @get:JvmName("getIconVectorAlias") val IconVector get() = iconVector
        @get:JvmName("getDotAlias") val Dot get() = dot
    }

    // ── SHAPE — corner radii and shapes, read from the active look. ────
    object radius {
        /**
         * Radii as Dp, read live; shape below returns the look's ready-made shapes.
         */
        val xs: Dp get() = Look.p.shapes.xs
        val small: Dp get() = Look.p.shapes.small
        val medium: Dp get() = Look.p.shapes.medium
        val large: Dp get() = Look.p.shapes.large
        val xl: Dp get() = Look.p.shapes.xl
    }

    object shape {
        val xs: CornerBasedShape get() = Look.p.shapes.xsS
        val small: CornerBasedShape get() = Look.p.shapes.smallS
        val medium: CornerBasedShape get() = Look.p.shapes.mediumS
        val large: CornerBasedShape get() = Look.p.shapes.largeS
        val sheetTop: CornerBasedShape get() = Look.p.shapes.sheetTopS
        val pill: CornerBasedShape get() = Look.p.shapes.pillS
        val xl: CornerBasedShape get() = Look.p.shapes.xlS
        /**
         * The only shape here not taken from the look.
         */
        val circle: CornerBasedShape = CircleShape
        @get:JvmName("getCircleAlias") val Circle: CornerBasedShape get() = circle
        val chip: CornerBasedShape get() = pill
        val m: CornerBasedShape get() = medium
        @get:JvmName("getMediumAlias") val Medium: CornerBasedShape get() = medium
    }

    // ── COLORS — role names some callers use for the colour tokens. ─────────────
    object colors {
        val primary: Color get() = violet
        val textSecondary: Color get() = textLo
        val textTertiary: Color get() = textDim
        val onSurfaceVariant: Color get() = textLo
        val statusDanger: Color get() = bad
    }

    object fontSize {
        val xs: TextUnit get() = type.caption.fontSize
    }

    object fontFamily {
        val mono: FontFamily get() = MonoFam
    }

    // ── BORDER — border widths. ─────────────
    object border {
        val hair: Dp = 1.dp
        val strong: Dp = 2.dp
    }

    // ── TYPE — text styles, read from the active look. ──────────────
    object type {
        val hero: TextStyle get() = Look.p.type.hero
        val glyph: TextStyle get() = Look.p.type.glyph
        val tick: TextStyle get() = Look.p.type.tick
        val display: TextStyle get() = Look.p.type.display
        val heading: TextStyle get() = Look.p.type.headingS
        val title: TextStyle get() = Look.p.type.title
        val body: TextStyle get() = Look.p.type.bodyS
        /**
         * bodySmall and secondary both read Look.p.type.secondary, so they are the same style.
         */
        val bodySmall: TextStyle get() = Look.p.type.secondary
        val label: TextStyle get() = Look.p.type.labelS
        val button: TextStyle get() = Look.p.type.button
        val caption: TextStyle get() = Look.p.type.caption
        val secondary: TextStyle get() = Look.p.type.secondary
        val figure: TextStyle get() = Look.p.type.figure
        // Other names callers use for these styles.
        val header: TextStyle get() = title
        val cardTitle: TextStyle get() = heading
        val section: TextStyle get() = heading
        val bodyStrong: TextStyle get() = body.copy(fontWeight = FontWeight.SemiBold)
        val mono: TextStyle get() = body.copy(fontFamily = MonoFam)
        val micro: TextStyle get() = caption
        val metric: TextStyle get() = figure
    }

    // ── fx — the intensity knobs of the active look. Glow only applies when the look is expressive.
    object fx {
        val density: Float get() = Look.p.fx.density
        val motionIntensity: Float get() = Look.p.fx.motionIntensity
        val glow: Float get() = if (Look.p.fx.expressive) Look.p.fx.glow else 0f
        /**
         * Example: glow 1.4 gives dim 1 and halo 0.4; a non-expressive look gives 0 for both.
         */
        val dim: Float get() = glow.coerceIn(0f, 1f)             // glow clamped to 0..1
        val halo: Float get() = (glow - 1f).coerceAtLeast(0f)    // glow in excess of 1
        val haptics: Boolean get() = Look.p.fx.haptics
        val radiusScale: Float get() = Look.p.fx.radiusScale
        val glassBlur: Float get() = Look.p.fx.glassBlur
        val expressive: Boolean get() = Look.p.fx.expressive
    }

    // ── MOTION — under reduce motion the effect and spatial specs snap. ───────────────
    object motion {
        /**
         * Aliases of the effect specs, so they snap under reduce motion too.
         */
        fun <T> short(): FiniteAnimationSpec<T> = effectFast()
        fun <T> medium(): FiniteAnimationSpec<T> = effectDefault()
        fun <T> long(): FiniteAnimationSpec<T> = effectSlow()
        val easing = CubicBezierEasing(0.2f, 0f, 0f, 1f)       // easing of the effect tweens and the pulse
        const val durFast = 120
        const val durDefault = 200
        const val durSlow = 320
        const val durBreath = 4000                               // one half-cycle of the breathing loop
        /**
         * Example: a 100 dp control pressed at 0.97 draws at 97 dp.
         */
        const val pressScale = 0.97f
        const val pressScaleWide = 0.985f                        // press scale for wide pressables
        const val pressScaleIcon = 0.92f                         // press scale for icon controls
        /**
         * reduced is read when the spec is built; a spec kept from before reduce motion turned on
         * keeps tweening.
         */
        private fun <T> fx(ms: Int): FiniteAnimationSpec<T> = if (reduced) snap() else tween(ms, easing = easing)
        val easingExit = CubicBezierEasing(0.3f, 0f, 0.8f, 0.15f)
        fun <T> effectFast(): FiniteAnimationSpec<T> = fx(durFast)
        fun <T> effectDefault(): FiniteAnimationSpec<T> = fx(durDefault)
        fun <T> effectsDefault(): FiniteAnimationSpec<T> = effectDefault()
        fun <T> effectSlow(): FiniteAnimationSpec<T> = fx(durSlow)
        /**
         * Uses its own 100 ms and the exit easing, shorter than durFast.
         */
        fun <T> effectExit(): FiniteAnimationSpec<T> = if (reduced) snap() else tween(100, easing = easingExit)
        // Spatial springs: the "clarity" motion style uses its own springs, other styles a plain spring.
        fun <T> spatialFast(): FiniteAnimationSpec<T> =
            if (Look.p.fx.motionStyle == "clarity") springPress<T>() else (if (reduced) snap() else spring(dampingRatio = 0.9f, stiffness = 10_000f))
        /**
         * The clarity branch returns springStandard(this) without checking reduced here; only the
         * other branch snaps.
         */
        fun <T> spatialDefault(): FiniteAnimationSpec<T> =
            if (Look.p.fx.motionStyle == "clarity") springStandard<T>() else (if (reduced) snap() else spring(dampingRatio = 0.85f, stiffness = 1_500f))
        /**
         * Ignores motionStyle: clarity looks get this plain bouncy spring as well.
         */
        fun <T> spatialBouncy(): FiniteAnimationSpec<T> =
            if (reduced) snap() else spring(dampingRatio = 0.5f, stiffness = 1_500f)
        fun <T> spatialSlow(): FiniteAnimationSpec<T> =
            if (Look.p.fx.motionStyle == "clarity") springSheet<T>() else (if (reduced) snap() else spring(dampingRatio = 0.85f, stiffness = 200f))
        fun <T> spatialPage(): FiniteAnimationSpec<T> =
            if (Look.p.fx.motionStyle == "clarity") springPage<T>() else (if (reduced) snap() else spring(dampingRatio = 0.9f, stiffness = 500f))
        /** The press spring, same as [spatialFast]. */
        fun <T> spring(): FiniteAnimationSpec<T> = spatialFast()

        // Repeating specs.
        fun <T> pulse(): InfiniteRepeatableSpec<T> =
            infiniteRepeatable(tween(800, easing = easing), RepeatMode.Reverse)
        /**
         * One 4000 ms half-cycle; breathe reverses it, so a full in-and-out breath takes 8000 ms.
         */
        fun <T> breatheOnce(): TweenSpec<T> =
            tween(durBreath, easing = FastOutSlowInEasing)
        fun <T> breathe(): InfiniteRepeatableSpec<T> =
            infiniteRepeatable(breatheOnce(), RepeatMode.Reverse)
        /**
         * loop jumps back to the start every 1280 ms by default; loopReverse plays forward then
         * backward.
         */
        fun <T> loop(ms: Int = 1_280): InfiniteRepeatableSpec<T> { return infiniteRepeatable(tween(ms, easing = LinearEasing), RepeatMode.Restart) }
        fun <T> loopReverse(ms: Int = 180): InfiniteRepeatableSpec<T> { return infiniteRepeatable(tween(ms, easing = LinearEasing), RepeatMode.Reverse) }

        /**
         * Read from DsMotionState on each access, never cached here.
         */
        val reduced: Boolean get() = DsMotionState.reduced
        val saver: Boolean get() = DsMotionState.saver
        /** True under reduce motion, battery saver, or when the look's motion intensity is zero or less. */
        val calm: Boolean get() = DsMotionState.reduced || DsMotionState.saver || Look.p.fx.motionIntensity <= 0f
        val intensity: Float get() = Look.p.fx.motionIntensity
        val animatorScale: Float get() = DsMotionState.scale  // OS animator-duration scale
    }
}


/*
 * Turns the DsIslandMotion constants into Compose animation specs for the dynamic island. Each
 * spring-based extension on Ds.motion hands its spring to islandSpring, while islandFade builds
 * its own tween. Both check the global Ds.motion.reduced flag first, so a snap always wins over
 * the caller's reduce argument.
 */
@file:JvmName("DsIslandMotionKt")

package `fun`.harshit.core.ds

import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.snap
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween

internal fun <T> Ds.motion.islandAppear(reduce: Boolean = false): FiniteAnimationSpec<T> =
    islandSpring(DsIslandMotion.appear, reduce)

/**
 * With damping 0.55 and stiffness 700 this overshoots, unless either reduction path replaces the
 * spring.
 */
internal fun <T> Ds.motion.islandBounce(reduce: Boolean = false): FiniteAnimationSpec<T> =
    islandSpring(DsIslandMotion.bounce, reduce)

/**
 * Fade spec for island content. Snaps under reduced motion; otherwise a linear
 * tween of [DsIslandMotion.FADE_MS], or [DsIslandMotion.REDUCED_FADE_MS] when
 * [reduce] is set.
 */
internal fun <T> Ds.motion.islandFade(reduce: Boolean = false): FiniteAnimationSpec<T> =
    if (Ds.motion.reduced) {
        snap()
    } else {
        // With reduce = true the fade is linear over 90 ms, otherwise over 140 ms.
        tween(
            durationMillis = if (reduce) DsIslandMotion.REDUCED_FADE_MS else DsIslandMotion.FADE_MS,
            easing = LinearEasing,
        )
    }

internal fun <T> Ds.motion.islandLeave(reduce: Boolean = false): FiniteAnimationSpec<T> =
    islandSpring(DsIslandMotion.leave, reduce)

internal fun <T> Ds.motion.islandMorph(reduce: Boolean = false): FiniteAnimationSpec<T> =
    islandSpring(DsIslandMotion.morph, reduce)

internal fun <T> Ds.motion.islandPush(reduce: Boolean = false): FiniteAnimationSpec<T> =
    islandSpring(DsIslandMotion.push, reduce)

internal fun <T> Ds.motion.islandSettle(reduce: Boolean = false): FiniteAnimationSpec<T> =
    islandSpring(DsIslandMotion.settle, reduce)

// Snaps under reduced motion; [reduce] swaps the spring for a short tween.
private fun <T> islandSpring(
    s: DsSpringMath.Spring,
    reduce: Boolean,
): FiniteAnimationSpec<T> = when {
    // Global reduced motion is checked first, so it snaps even when reduce is false.
    Ds.motion.reduced -> snap()
    // Reuses REDUCED_FADE_MS (90 ms) with tween's default easing, dropping the spring's damping
    // and stiffness.
    reduce -> tween(durationMillis = DsIslandMotion.REDUCED_FADE_MS)
    else -> spring(dampingRatio = s.damping, stiffness = s.stiffness)
}

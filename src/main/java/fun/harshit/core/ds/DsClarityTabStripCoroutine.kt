package `fun`.harshit.core.ds

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector

/** Animates the tab strip indicator towards the second value of the target pair. */
internal suspend fun <T, V : AnimationVector> animateTabStripIndicator(
    px: Animatable<T, V>,
    c: Pair<*, T>,
) {
    // Only the second value is used, and a new call interrupts any animation still running.
    px.animateTo(c.second, Ds.motion.springStandard())
}

package `fun`.harshit.studylauncher.island

import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.islandSettle
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.geometry.Offset

/** The width half of [settleBothAxes]: animates to the target's x. */
internal suspend fun islandPillSettleWidth(
    wA: Animatable<Float, AnimationVector1D>,
    to: Offset,
) {
    // No start velocity here; the width starts from its current value and speed.
    wA.animateTo(to.x, Ds.motion.islandSettle())
}

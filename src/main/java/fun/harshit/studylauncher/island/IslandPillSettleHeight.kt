package `fun`.harshit.studylauncher.island

import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.islandSettle
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.geometry.Offset

/** The height half of [settleBothAxes]: animates to the target's y, starting at velocity [hv]. */
internal suspend fun islandPillSettleHeight(
    hA: Animatable<Float, AnimationVector1D>,
    to: Offset,
    hv: Float,
) {
    // The spring starts at speed hv, so the release velocity carries into the settle.
    hA.animateTo(to.y, Ds.motion.islandSettle(), hv)
}

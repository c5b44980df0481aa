/*
 * Starts width and height settling as two sibling coroutines in the receiver scope, so both axes
 * move at once and neither waits for the other; only height gets a starting velocity.
 */
package `fun`.harshit.studylauncher.island

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.geometry.Offset
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Settles width and height together, each in its own coroutine. */
internal fun CoroutineScope.settleBothAxes(
    wA: Animatable<Float, AnimationVector1D>,
    to: Offset,
    hA: Animatable<Float, AnimationVector1D>,
    hv: Float,
) {
    launch { islandPillSettleWidth(wA, to) }
    launch { islandPillSettleHeight(hA, to, hv) }
}

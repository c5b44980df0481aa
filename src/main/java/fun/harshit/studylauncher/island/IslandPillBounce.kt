/*
 * Does nothing while reduceNow is true; otherwise animates bAnim down to 0.90 with the settle spec
 * and then back to 1.00 with the bounce spec.
 */
package `fun`.harshit.studylauncher.island

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.State
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.islandBounce
import `fun`.harshit.core.ds.islandSettle

internal suspend fun bouncePill(reduceNow: State<Boolean>, bAnim: Animatable<Float, AnimationVector1D>) {
    if (reduceNow.value) return
    bAnim.animateTo(0.90f, Ds.motion.islandSettle())
    bAnim.animateTo(1.00f, Ds.motion.islandBounce())
}

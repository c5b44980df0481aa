/*
 * Suspends while animating holder to values[0] as a Float with Ds.motion.spatialDefault(), so
 * values must be non-empty.
 */
package `fun`.harshit.studylauncher.ui

import `fun`.harshit.core.ds.Ds
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

suspend inline fun subTabsAnimateX(holder: Animatable<Float, AnimationVector1D>, values: IntArray) {
    holder.animateTo(values[0].toFloat(), Ds.motion.spatialDefault())
}

/*
 * Suspends while animating holder to values[1] as a Float with Ds.motion.spatialDefault(), so
 * values needs at least two entries.
 */
package `fun`.harshit.studylauncher.ui

import `fun`.harshit.core.ds.Ds
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

suspend inline fun subTabsAnimateY(holder: Animatable<Float, AnimationVector1D>, values: IntArray) {
    holder.animateTo(values[1].toFloat(), Ds.motion.spatialDefault())
}

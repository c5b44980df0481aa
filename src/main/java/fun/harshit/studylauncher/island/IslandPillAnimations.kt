/*
 * Starts width and height animations toward the target as two child coroutines of the receiver
 * scope, so both run at once with the morph spec and the call returns without waiting.
 */
package `fun`.harshit.studylauncher.island

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.geometry.Size
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.islandMorph
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal suspend fun CoroutineScope.animateIslandSize(
    wA: Animatable<Float, AnimationVector1D>, hA: Animatable<Float, AnimationVector1D>, target: Size,
) { launch { wA.animateTo(target.width, Ds.motion.islandMorph()) }; launch { hA.animateTo(target.height, Ds.motion.islandMorph()) } }

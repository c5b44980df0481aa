package `fun`.harshit.core.ds

import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut

/** [t] with the motion's fade in on top; the fade snaps under reduce motion like the other specs. */
fun Ds.motion.enter(t: EnterTransition): EnterTransition = fadeIn(effectsDefault()) + t

/** [t] with the motion's fade out on top. */
fun Ds.motion.exit(t: ExitTransition): ExitTransition = fadeOut(effectExit()) + t

/** [t] with a fade in that starts from [initialAlpha]. */
fun Ds.motion.enterTransition(initialAlpha: Float, t: EnterTransition): EnterTransition = fadeIn(effectsDefault(), initialAlpha) + t

/** [t] with the motion's fade out on top. */
fun Ds.motion.exitTransition(t: ExitTransition): ExitTransition = fadeOut(effectExit()) + t

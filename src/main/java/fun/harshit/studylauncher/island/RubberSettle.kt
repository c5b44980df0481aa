package `fun`.harshit.studylauncher.island

import androidx.compose.animation.core.animate
import androidx.compose.runtime.MutableFloatState
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.islandSettle

internal suspend fun settleY(from: Float, into: MutableFloatState) {
    // Springs into from its offset to 0 with zero starting velocity, updated every frame.
    animate(from, 0f, 0f, Ds.motion.islandSettle()) { v, _ -> into.value = v }
}

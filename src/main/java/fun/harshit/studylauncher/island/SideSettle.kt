package `fun`.harshit.studylauncher.island

import androidx.compose.animation.core.animate
import androidx.compose.runtime.MutableFloatState
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.islandSettle

internal suspend fun settleSide(from: Float, sideX: MutableFloatState) {
    // Springs sideX from its offset to 0 with zero starting velocity, every frame.
    animate(from, 0f, 0f, Ds.motion.islandSettle()) { v, _ -> sideX.value = v }
}

package `fun`.harshit.studylauncher.island

import androidx.compose.animation.core.animate
import androidx.compose.runtime.MutableFloatState
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.islandSettle

internal suspend fun settleRubber(rb: Float, rubberY: MutableFloatState) {
    // Springs rubberY from rb to 0 with zero starting velocity, updated every frame.
    animate(rb, 0f, 0f, Ds.motion.islandSettle()) { v, _ -> rubberY.value = v }
}

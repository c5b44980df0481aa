package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntSize
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.CancellationException

// Bakes the checker ground for the current bake size, one frame later.
// Nothing is baked for an empty size; a failed bake leaves it null.
internal suspend fun CoroutineScope.loadGroundBake(
    accent: Color,
    deep: Color,
    density: Density,
    bakeSizeState: MutableState<IntSize>,
    bakeState: MutableState<CsBake?>,
) {
    val sizeL = bakeSizeState.value
    // An empty size leaves the previous bake in place.
    if (sizeL.width <= 0 || sizeL.height <= 0) return
    val size = sizeL
    // Waits one frame first; cancellation here leaves bakeState untouched.
    withFrameNanos { }
    val bake = try {
        bakeGround(CsGeo(size.width, size.height), accent, deep, density)
    } catch (e: CancellationException) {
        // Cancellation is not a bake failure; let it propagate.
        throw e
    } catch (e: Throwable) {
        // Any other failure replaces the previous bake with null.
        null
    }
    bakeState.value = bake
}

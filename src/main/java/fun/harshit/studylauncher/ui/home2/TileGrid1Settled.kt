package `fun`.harshit.studylauncher.ui.home2

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.withFrameNanos

// Waits one frame before marking the grid settled.
internal suspend fun tileGrid1Settled(settled: MutableState<Boolean>) {
    // If already settled, this returns at once; otherwise one frame passes before the flag flips.
    if (!settled.value) {
        withFrameNanos {}
        settled.value = true
    }
}

package `fun`.harshit.studylauncher.ui.home2

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope

// Consumes taps without acting on them.
internal suspend fun PointerInputScope.tileGrid1Pick() {
    // The empty handler still has the detector consume each tap.
    detectTapGestures(onTap = {})
}

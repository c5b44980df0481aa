package `fun`.harshit.studylauncher.ui.home2

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope

// consumes taps with a no-op tap handler
internal class Home2SearchViewSuspend {
    /**
     * Never returns normally; tap detection loops until the pointer scope is cancelled.
     */
    suspend operator fun invoke(scope: PointerInputScope) {
        scope.detectTapGestures(onTap = { })
    }
}

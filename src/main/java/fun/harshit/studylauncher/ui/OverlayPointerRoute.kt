/*
 * Provides a pointer-input extension for overlays, built on Compose tap detection.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope

// Consumes taps without acting on them
internal suspend fun PointerInputScope.overlayPointer() =
    detectTapGestures(onTap = ::noOp)

/**
 * Has the onTap signature; the tap Offset is ignored.
 */
private fun noOp(offset: Offset) = Unit

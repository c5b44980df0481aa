package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import `fun`.harshit.studylauncher.data.Store

/** Double tap toggles the pane mode between 0 and 2; a single tap turns mode 2 into mode 1. */
internal suspend fun PointerInputScope.drawerModeEffect(drawerMode: MutableIntState, store: Store) {
    // Because onDoubleTap is set, onTap fires only after the double-tap timeout. A double tap
    // never also runs the single-tap reset.
    detectTapGestures(
        onDoubleTap = { toggleDrawerMode(drawerMode, store, it) },
        onTap = { resetDrawerMode(drawerMode, store, it) },
    )
}

internal fun resetDrawerMode(drawerMode: MutableIntState, store: Store, offset: Offset) {
    val current = drawerMode.intValue
    // Single taps leave modes 0 and 1 unchanged.
    if (current == 2) setMode(store, drawerMode, 1)
}

// Mode 0 becomes 2; any other mode becomes 0.
internal fun toggleDrawerMode(drawerMode: MutableIntState, store: Store, offset: Offset) {
    val current = drawerMode.intValue
    setMode(store, drawerMode, if (current == 0) 2 else 0)
}

/** Sets the pane mode and keeps it in the store, where paneMode() reads it after a restart. */
internal fun setMode(store: Store, drawerMode: MutableIntState, mode: Int) {
    drawerMode.intValue = mode
    store.kvPut("pane_drawer", mode.toString())
}

package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.isAltPressed
import androidx.compose.ui.input.key.isCtrlPressed
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import `fun`.harshit.studylauncher.data.Store
import androidx.compose.ui.input.key.KeyEvent as ComposeKeyEvent

/**
 * The launcher root's key handler, acting on key-down only: Escape closes the
 * top overlay, Ctrl+K opens the jump palette, Ctrl+L switches to page 2, and
 * Alt+Left / Alt+Right move to the adjacent tab while no overlay is open.
 * Returns whether the event was consumed.
 */
internal class LauncherRootInnerKeyHandler(
    private val overlayOpen: Boolean,
    private val store: Store,
    private val closeTop: () -> Boolean,
    private val showJump: MutableState<Boolean>,
    private val page: MutableIntState,
    private val tab: MutableIntState,
) : (ComposeKeyEvent) -> Boolean {
    override fun invoke(event: ComposeKeyEvent): Boolean {
        // Key-up and other event types are never consumed, so one press acts only once.
        if (event.type != KeyEventType.KeyDown) return false
        // Escape is checked first, ignores modifiers, and is consumed only when closeTop reports
        // it closed something.
        if (event.key == Key.Escape) {
            // Escape closes only the topmost open overlay.
            return closeTop()
        } else if (event.isCtrlPressed && event.key == Key.K) {
            // Ctrl+K is not gated on overlayOpen, so the palette opens even over another overlay.
            showJump.value = true
            return true
        } else if (event.isCtrlPressed && event.key == Key.L) {
            // Ctrl+L also ignores overlayOpen.
            page.intValue = 2
            return true
        } else if (event.isAltPressed && event.key == Key.DirectionLeft && !overlayOpen) {
            // overlayOpen is fixed when this handler is built, so the handler must be rebuilt
            // whenever it changes.
            val prev = adjacentTab(store, tab.intValue, -1)
            // A null result keeps the current tab, but the key is still consumed.
            if (prev != null) tab.intValue = prev
            return true
        } else if (event.isAltPressed && event.key == Key.DirectionRight && !overlayOpen) {
            val next = adjacentTab(store, tab.intValue, +1)
            if (next != null) tab.intValue = next
            return true
        } else return false
    }
}

/*
 * Turns pointer input on a home panel into two state changes. A long press sets menuOpen, with a
 * long-press haptic, but only when a menu list is present. A tap sets open when bloom is enabled.
 * Both handlers only ever set their flag to true.
 */
package `fun`.harshit.studylauncher.ui

import android.view.View
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import `fun`.harshit.core.ds.DsHaptic
import `fun`.harshit.core.ds.DsMenuItem

internal class HomePanelBloomEffect(
    private val view: View,
    private val menuNow: State<List<DsMenuItem>?>,
    private val menuOpen: MutableState<Boolean>,
    private val bloomOn: Boolean,
    private val open: MutableState<Boolean>,
) {
    // Long press opens the card menu; a tap opens the panel when bloom is on.
    suspend operator fun invoke(scope: PointerInputScope) {
        val menuGesture: (Offset) -> Unit = { offset -> onMenuLongPress(view, menuNow, menuOpen, offset) }
        val bloom: (Offset) -> Unit = { offset -> onBloomStart(bloomOn, open, offset) }
        scope.detectTapGestures(onLongPress = menuGesture, onTap = bloom)
    }

    private companion object {
        fun onMenuLongPress(view: View, menuNow: State<List<DsMenuItem>?>, menuOpen: MutableState<Boolean>, offset: Offset) {
            // A null menu list means the long press does nothing, not even the haptic.
            if (menuNow.value == null) return
            DsHaptic.longPress(view)
            menuOpen.value = true
        }

        fun onBloomStart(bloomOn: Boolean, open: MutableState<Boolean>, offset: Offset) {
            // bloomOn is fixed when the object is built, so a tap never opens the panel when it is
            // false.
            if (bloomOn) open.value = true
        }
    }
}

/*
 * Turns long presses and double taps into configured gestures: each calls Ds.longPress or Ds.tick
 * on the view, then passes the gesture name read from Store to env.onGesture.
 */
package `fun`.harshit.studylauncher.ui.home2

import android.view.View
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.studylauncher.data.Store

internal suspend fun PointerInputScope.headerStripGestures(store: Store, view: View, env: H2Env) {
    val onLong: (Offset) -> Unit = { Ds.longPress(view); env.onGesture(store.gestLong) }
    // With gestDouble set to "none", a double tap does nothing at all, not even Ds.tick.
    val onTap: (Offset) -> Unit = { if (store.gestDouble != "none") { Ds.tick(view); env.onGesture(store.gestDouble) } }
    detectTapGestures(onLongPress = onLong, onDoubleTap = onTap)
}

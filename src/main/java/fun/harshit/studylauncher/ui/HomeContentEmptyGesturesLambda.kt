/*
 * Builds an empty, touchable strip and turns double taps and long presses on it into the gesture
 * actions saved in Store. The strip only sizes itself and applies the modifier it is given; the
 * detector supplies pointer handling for that modifier to run.
 */
package `fun`.harshit.studylauncher.ui

import `fun`.harshit.core.ds.Ds
import `fun`.harshit.studylauncher.data.Store
import android.view.View
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope

internal class HomeContentEmptyGesturesLambda(
  private val emptyGestures: Modifier,
) : @Composable (LazyItemScope) -> Unit {
  @Composable
  override fun invoke(scope: LazyItemScope) {
    // The height is minTouch added to itself, so a 48.dp minimum touch size gives a 96.dp strip.
    val size = Ds.size
    val minTouch = size.minTouch
    Spacer(
      Modifier.fillMaxWidth()
        .height(size.minTouch + minTouch)
        .then(emptyGestures)
    )
  }
}

internal class HomeContentEmptyGestureDetector(
    private val store: Store,
    private val tickView: View,
    private val onGestureNow: State<(String) -> Unit>,
) {
    suspend operator fun invoke(scope: PointerInputScope) {
        // The lambdas read onGestureNow.value only when a gesture fires, so each gesture uses the
        // callback the State holds at that moment.
        val tapGesture: (Offset) -> Unit = { offset -> onDoubleTapGesture(tickView, store, onGestureNow, offset) }
        val longGesture: (Offset) -> Unit = { offset -> onLongPressGesture(tickView, store, onGestureNow, offset) }
        scope.detectTapGestures(onDoubleTap = tapGesture, onLongPress = longGesture)
    }

    private companion object {
        fun onLongPressGesture(view: View, store: Store, onGestureNow: State<(String) -> Unit>, offset: Offset) {
            Ds.longPress(view)
            onGestureNow.value(store.gestLong)
        }

        fun onDoubleTapGesture(view: View, store: Store, onGestureNow: State<(String) -> Unit>, offset: Offset) {
            // A "none" double-tap setting skips both the haptic tick and the callback; long press
            // has no such check.
            if (store.gestDouble == "none") return
            Ds.tick(view)
            onGestureNow.value(store.gestDouble)
        }
    }
}

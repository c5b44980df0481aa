package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Ds

internal class HomeContentEmptyGesturesLambda(
  private val emptyGestures: Modifier,
) : @Composable (LazyItemScope) -> Unit {
  @Composable
  override fun invoke(scope: LazyItemScope) {
    val size = Ds.size
    val minTouch = size.minTouch
    // A blank full-width strip two minTouch heights tall (48dp gives 96dp), there only to carry
    // the emptyGestures modifier.
    Spacer(
      Modifier.fillMaxWidth()
        .height(size.minTouch + minTouch)
        .then(emptyGestures)
    )
  }
}

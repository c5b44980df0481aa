/*
 * Renders the More panel. A click flips the shared moreOpen flag that the label reads for its
 * preview and chevron, and long-click is turned off.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class HomeContentMoreLambda(
  private val moreOpen: MutableState<Boolean>,
  private val more: List<String>,
) : @Composable () -> Unit {
  @Composable
  override fun invoke() {
    Panel(
      onClick = { moreOpen.value = !moreOpen.value },
      onLongClick = null,
    ) { HomeContentMoreLabelLambda(more, moreOpen)(this) }
  }
}

/*
 * Binds a Store to SwipeTodoCard, giving a composable no-argument function object that renders the
 * swipeable to-do card.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import `fun`.harshit.studylauncher.data.Store

internal class HomeContentSwipeTodoLambda(
  private val store: Store,
) : @Composable () -> Unit {
  @Composable
  override fun invoke() {
    SwipeTodoCard(store)
  }
}

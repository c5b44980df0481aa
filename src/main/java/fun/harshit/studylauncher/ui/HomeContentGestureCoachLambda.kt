/*
 * Binds a Store to GestureCoach as a composable no-argument function object usable as content.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import `fun`.harshit.studylauncher.data.Store

internal class HomeContentGestureCoachLambda(
  private val store: Store,
) : @Composable () -> Unit {
  @Composable
  override fun invoke() {
    GestureCoach(store)
  }
}

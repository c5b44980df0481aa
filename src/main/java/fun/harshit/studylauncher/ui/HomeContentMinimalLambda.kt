/*
 * A composable function object that keeps the favourites list, store, focus state and launch
 * callback, and renders MinimalHome with them each time it is invoked.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import `fun`.harshit.studylauncher.data.AppInfo
import `fun`.harshit.studylauncher.data.Store

internal class HomeContentMinimalLambda(
  private val favs: List<AppInfo>,
  private val store: Store,
  private val focus: FocusState,
  private val onLaunch: ((AppInfo) -> Unit),
) : @Composable () -> Unit {
  @Composable
  override fun invoke() {
    MinimalHome(favs, store, focus, onLaunch)
  }
}

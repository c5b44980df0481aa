/*
 * Composable lazy-list item content that ignores its item scope and renders WidgetsTab for the
 * bound Store.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import `fun`.harshit.studylauncher.data.Store

internal class HomeContentWidgetsLambda(
  private val store: Store,
) : @Composable (LazyItemScope) -> Unit {
  @Composable
  override fun invoke(scope: LazyItemScope) {
    WidgetsTab(store)
  }
}

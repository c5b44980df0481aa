/*
 * Shows the empty state for a search with no matches, quoting the query back and suggesting fewer
 * letters or common words.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import `fun`.harshit.core.ds.DsEmpty

internal class SettingsResultsEmpty(private val q: String) : @Composable (LazyItemScope) -> Unit {
  @Composable
  override fun invoke(p1: LazyItemScope) {
    DsEmpty(icon = "\uD83D\uDD0D", title = "Nothing matches \"" + q + "\"", body = "Try fewer letters, or a word like \"lock\", \"voice\" or \"colour\".")
  }
}

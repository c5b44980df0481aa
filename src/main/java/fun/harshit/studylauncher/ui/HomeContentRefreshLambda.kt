/*
 * Renders the error and offline status card as a clickable panel whose tap calls onRefresh. The
 * Button role exposes it to accessibility services as actionable, matching its "Tap to retry"
 * line.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import `fun`.harshit.studylauncher.data.StudyState

internal class HomeContentRefreshLambda(
  private val onRefresh: (() -> Unit),
  private val study: StudyState,
) : @Composable () -> Unit {
  @Composable
  override fun invoke() {
    Panel(
      modifier = Modifier.semantics { role = Role.Button }, onClick = onRefresh,
    ) { HomeContentTodayCardLambda(study)(this) }
  }
}

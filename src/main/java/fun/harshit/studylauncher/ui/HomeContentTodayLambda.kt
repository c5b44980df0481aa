/*
 * Binds one card key to the shared todayCard renderer, so each key becomes its own no-argument
 * composable content.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable

internal class HomeContentTodayLambda(
  private val todayCard: @Composable ((String) -> Unit),
  private val k: String,
) : @Composable () -> Unit {
  @Composable
  override fun invoke() {
    todayCard(k)
  }
}

/*
 * A composable function object that renders ConnectCard with onSettings as its callback.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable

internal class HomeContentSettingsLambda(
  private val onSettings: (() -> Unit),
) : @Composable () -> Unit {
  @Composable
  override fun invoke() {
    ConnectCard(onSettings)
  }
}

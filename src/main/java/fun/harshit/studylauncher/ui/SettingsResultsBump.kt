/*
 * Adapts a bump callback into a function object that just calls it.
 */
package `fun`.harshit.studylauncher.ui

internal class SettingsResultsBump(private val bump: () -> Unit) : Function0<Unit> {
  override fun invoke() {
    bump()
  }
}

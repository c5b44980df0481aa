/*
 * Function that ignores its argument and always returns null.
 */
package `fun`.harshit.studylauncher.ui

object SettingsResultsDefault5 : Function1<Any?, Nothing?> {
  override fun invoke(p1: Any?): Nothing? {
    return null
  }
}

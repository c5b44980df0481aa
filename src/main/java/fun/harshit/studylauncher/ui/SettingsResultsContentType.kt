/*
 * Turns a list index into the content type of the settings hit at that position.
 */
package `fun`.harshit.studylauncher.ui

internal class SettingsResultsContentType(
  private val contentType: (SettingsHit) -> Any?,
  private val items: List<SettingsHit>,
) : (Int) -> Any? {
  override fun invoke(i: Int) = contentType(items[i])
}

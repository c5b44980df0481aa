/*
 * Maps a list index to the setting's content type, which may be null.
 */
package `fun`.harshit.studylauncher.ui

import `fun`.harshit.studylauncher.Setting

class SettingsResultsDefault3(private val contentType: (Setting) -> Any?, private val items: List<Setting>) : Function1<Int, Any?> {
  public override fun invoke(index: Int): Any? = contentType(items[index])
}

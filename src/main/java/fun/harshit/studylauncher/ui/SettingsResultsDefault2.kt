/*
 * Maps a list index to the key computed for the setting there.
 */
package `fun`.harshit.studylauncher.ui

import `fun`.harshit.studylauncher.Setting

class SettingsResultsDefault2(private val key: (Setting) -> Any, private val items: List<Setting>) : Function1<Int, Any> {
  public override fun invoke(index: Int): Any = key(items[index])
}

/*
 * Maps a list index to its app's key through the given key function.
 */
package `fun`.harshit.studylauncher.ui

import `fun`.harshit.studylauncher.data.AppInfo

internal class AppRailItemKey(
    private val key: (AppInfo) -> Any,
    private val items: List<AppInfo>,
) : (Int) -> Any {
    override fun invoke(i: Int): Any = key(items[i])
}

/*
 * Turns a per-app content-type function into an index lookup over the same app list.
 */
package `fun`.harshit.studylauncher.ui

import `fun`.harshit.studylauncher.data.AppInfo

internal class AppRailItemContentType(
    private val contentType: (AppInfo) -> Any?,
    private val items: List<AppInfo>,
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? = contentType(items[i])
}

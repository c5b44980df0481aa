/*
 * Turns a per-item key function into an index lookup by applying key to items[index].
 */
package `fun`.harshit.studylauncher.ui

import `fun`.harshit.studylauncher.data.FeedItem

internal class ItemKeyAt(
    private val key: (Any?) -> Any,
    private val items: List<FeedItem>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}

/*
 * Turns a per-item content-type function into an index lookup by applying contentType to
 * items[index]; an index outside items throws.
 */
package `fun`.harshit.studylauncher.ui

import `fun`.harshit.studylauncher.data.FeedItem

internal class ItemContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<FeedItem>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}

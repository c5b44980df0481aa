/*
 * Turns a per-item content-type function into an index lookup by applying contentType to
 * items[index]; an index outside items throws.
 */
package `fun`.harshit.studylauncher.ui

// Maps a list index to the content type of the item at that index.
internal class ItemContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * idx outside items throws, as with any List lookup.
     */
    override fun invoke(idx: Int) = contentType(items[idx])
}

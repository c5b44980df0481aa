/*
 * Turns a per-item key function into an index lookup by applying key to items[index].
 */
package `fun`.harshit.studylauncher.ui

// Maps a list index to the key of the item at that index: applies key to items[idx].
internal class ItemKeyAt(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * Reads items at call time; idx must be a valid index.
     */
    override fun invoke(idx: Int) = key(items[idx])
}

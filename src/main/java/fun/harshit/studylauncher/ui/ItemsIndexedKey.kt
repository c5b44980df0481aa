package `fun`.harshit.studylauncher.ui

/** Key generator for itemsIndexed: hands each index and its item from the list to the given key. */
internal class ItemsIndexedKey(private val key: (Int, Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    /**
     * Indexes past the end of items throw, so the list must match the row count.
     */
    override fun invoke(i: Int): Any? = key(i, items[i])
}

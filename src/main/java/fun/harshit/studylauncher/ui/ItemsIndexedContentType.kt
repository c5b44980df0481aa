package `fun`.harshit.studylauncher.ui

/** Content-type generator for itemsIndexed: reads the item at each index and gives no content type. */
internal class ItemsIndexedContentType(private val items: List<Any?>) : (Int) -> Any? {
    /**
     * Indexing keeps the same bounds check as the key; every row gets a null type.
     */
    override fun invoke(i: Int): Any? { items[i]; return null }
}

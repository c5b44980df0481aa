package `fun`.harshit.studylauncher.ui

/**
 * A null content type for every row lets any row reuse another row's slot.
 */
private class MessageTypeLambda(private val items: List<Any?>) : Function1<Int, Any?> {
    // Every row shares the same (null) content type; the lookup still checks the index.
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}

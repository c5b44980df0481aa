package `fun`.harshit.studylauncher.ui

import kotlin.jvm.internal.Lambda

// Maps a row index to the key of the item at that index.
class ItemKey(private val key: (Any?) -> Any?, private val items: List<Any?>) : Lambda<Any?>(1), (Any?) -> Any? {
    /**
     * The argument must be a Number, or the cast throws ClassCastException.
     */
    override fun invoke(p1: Any?): Any? { return invoke((p1 as Number).toInt()) }
    fun invoke(index: Int): Any? = key.invoke(items[index])
}

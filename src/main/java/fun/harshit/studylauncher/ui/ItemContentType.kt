/*
 * Maps a row index to the content type of the item at that index, using the given function.
 */
package `fun`.harshit.studylauncher.ui

import kotlin.jvm.internal.Lambda

class ItemContentType(private val contentType: (Any?) -> Any?, private val items: List<Any?>) : Lambda<Any?>(1), (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? { return invoke((p1 as Number).toInt()) }
    fun invoke(index: Int): Any? = contentType.invoke(items[index])
}

package `fun`.harshit.studylauncher.ui

import kotlin.jvm.internal.t_2

/**
 * Maps a list index to the content type of the item at that index. An index outside items throws.
 */
class ItemContentTypeLookup(private val contentType: W4.c_2, private val items: List<*>) :
    t_2(1), W4.c_2 {
    override fun invoke(p0: Any?): Any? = invoke((p0 as Number).toInt())

    fun invoke(index: Int): Any? = contentType.invoke(items[index])
}

package `fun`.harshit.studylauncher.ui

import kotlin.jvm.internal.t_2

/**
 * Maps a list index to the key of the item at that index. An index outside items throws.
 */
class ItemKeyLookup(private val key: W4.c_2, private val items: List<*>) :
    t_2(1), W4.c_2 {
    override fun invoke(p0: Any?): Any? = invoke((p0 as Number).toInt())

    fun invoke(index: Int): Any? = key.invoke(items[index])
}

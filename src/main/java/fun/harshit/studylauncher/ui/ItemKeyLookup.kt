/*
 * Turns a list index into the result of key for items[index], so each position takes its item's
 * key.
 */
package `fun`.harshit.studylauncher.ui

import kotlin.jvm.internal.Lambda

class ItemKeyLookup(private val key: (Any?) -> Any?, private val items: List<*>) :
    Lambda<Any?>(1), (Any?) -> Any? {
    override fun invoke(p0: Any?): Any? = invoke((p0 as Number).toInt())

    fun invoke(index: Int): Any? = key.invoke(items[index])
}

/*
 * Turns a list index into the result of contentType for items[index]; a non-Number argument fails
 * its cast.
 */
package `fun`.harshit.studylauncher.ui

import kotlin.jvm.internal.Lambda

class ItemContentTypeLookup(private val contentType: (Any?) -> Any?, private val items: List<*>) :
    Lambda<Any?>(1), (Any?) -> Any? {
    override fun invoke(p0: Any?): Any? = invoke((p0 as Number).toInt())

    fun invoke(index: Int): Any? = contentType.invoke(items[index])
}

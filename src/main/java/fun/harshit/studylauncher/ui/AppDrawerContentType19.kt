/*
 * Returns what contentType gives for the entry of items at the requested index; indexes outside
 * items throw.
 */
package `fun`.harshit.studylauncher.ui

import kotlin.jvm.internal.Lambda

class AppDrawerContentType19(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>,
) : Lambda<Any?>(1), (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}

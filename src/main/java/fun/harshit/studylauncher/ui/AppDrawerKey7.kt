/*
 * Reads items at an index and returns whatever key produces for it.
 */
package `fun`.harshit.studylauncher.ui

import kotlin.jvm.internal.Lambda

class AppDrawerKey7(
    private val key: (Any) -> Any,
    private val items: List<Any>,
) : Lambda<Any>(1), (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}

/*
 * Converts an index into the key function's result for items at that index.
 */
package `fun`.harshit.studylauncher.ui

import kotlin.jvm.internal.Lambda

class AppDrawerKey17(
    private val key: (Any) -> Any,
    private val items: List<Any>,
) : Lambda<Any>(1), (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}

/*
 * Maps an item position to the key function's result for the item at that position; a non-Number
 * argument fails the cast.
 */
package `fun`.harshit.studylauncher.ui

import kotlin.jvm.internal.Lambda

class PickAppItemKeyed(
    private val `$key`: Function1<Any?, Any?>,
    private val `$items`: List<Any?>,
) : Lambda<Any?>(1), Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        return invoke((p1 as Number).toInt())
    }

    fun invoke(it: Int): Any? {
        return `$key`.invoke(`$items`[it])
    }
}

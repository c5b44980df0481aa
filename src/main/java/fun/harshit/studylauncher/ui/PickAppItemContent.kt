/*
 * Maps an item position to the content-type function's result for the item at that position.
 */
package `fun`.harshit.studylauncher.ui

import kotlin.jvm.internal.Lambda

class PickAppItemContent(
    private val `$contentType`: Function1<Any?, Any?>,
    private val `$items`: List<Any?>,
) : Lambda<Any?>(1), Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        // A non-Number argument fails this cast.
        return invoke((p1 as Number).toInt())
    }

    fun invoke(it: Int): Any? {
        return `$contentType`.invoke(`$items`[it])
    }
}

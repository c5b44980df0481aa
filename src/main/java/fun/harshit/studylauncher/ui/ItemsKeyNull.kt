/*
 * A one-argument function that ignores its argument and always returns null.
 */
package `fun`.harshit.studylauncher.ui

import kotlin.jvm.internal.Lambda

object ItemsKeyNull : Lambda<Any?>(1), (Any?) -> Any? {
    override fun invoke(p0: Any?): Void? = null
}

/*
 * A one-argument function that ignores its input and always returns null.
 */
package `fun`.harshit.studylauncher.ui

import kotlin.jvm.internal.Lambda

object PickAppItemKey : Lambda<Void?>(1), Function1<Any?, Void?> {
    override fun invoke(p1: Any?): Void? {
        return null
    }
}

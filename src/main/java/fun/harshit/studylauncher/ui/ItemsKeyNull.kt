package `fun`.harshit.studylauncher.ui

import kotlin.jvm.internal.t_2

/**
 * Key function that returns null for every item, whatever it is passed.
 */
object ItemsKeyNull : t_2(1), W4.c_2 {
    override fun invoke(p0: Any?): Void? = null
}

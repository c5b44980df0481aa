package `fun`.harshit.studylauncher.ui

import kotlin.jvm.internal.Lambda

/**
 * Always returns null, whatever argument is passed.
 */
object NullItemKey : Lambda<Any?>(1), OneArgFunction { override fun invoke(p1: Any?): Nothing? = null }

package `fun`.harshit.studylauncher.ui

import kotlin.jvm.internal.Lambda

// Default per-item slot for the shelf list: always null.
/**
 * Always returns null, whatever argument is passed.
 */
object NullItemKey : Lambda<Any?>(1), (Any?) -> Any? { override fun invoke(p1: Any?): Nothing? = null }

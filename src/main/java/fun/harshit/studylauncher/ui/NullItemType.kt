/*
 * Gives every item a null content type, whatever argument it receives.
 */
package `fun`.harshit.studylauncher.ui

import kotlin.jvm.internal.Lambda

object NullItemType : Lambda<Any?>(1), (Any?) -> Any? { override fun invoke(p1: Any?): Nothing? = null }

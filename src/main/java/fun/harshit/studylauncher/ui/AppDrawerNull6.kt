/*
 * Always yields null; the passed item is never read.
 */
package `fun`.harshit.studylauncher.ui

import kotlin.jvm.internal.Lambda

object AppDrawerNull6 : Lambda<Nothing?>(1), (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}

package `fun`.harshit.studylauncher.ui

import kotlin.jvm.internal.Lambda

// returns null for every item
object LibraryLocalNoKey : Lambda<Nothing?>(1), (Any?) -> Nothing? {
    /**
     * Ignores its argument, so every item maps to null.
     */
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}

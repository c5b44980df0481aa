/*
 * Key function that returns null for every input.
 */
package `fun`.harshit.studylauncher.ui

internal object NoItemKey : (Any?) -> Nothing? {
    override fun invoke(input: Any?): Nothing? = null
}

/*
 * Key function that ignores its argument and always returns null.
 */
package `fun`.harshit.studylauncher.jarvis

private object NullItemKey :
    Function1<Any?, Nothing?> {
    override fun invoke(p1: Any?): Nothing? = null
}

/*
 * Turns a two-argument key function into an index lookup that passes items[index] along.
 */
package `fun`.harshit.studylauncher.ui

private class MessageKeyLambda(private val key: (Int, Any?) -> Any, private val items: List<Any?>) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key(index, items[index])
}

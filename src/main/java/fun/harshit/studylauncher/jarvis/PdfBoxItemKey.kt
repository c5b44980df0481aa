/*
 * Builds list item keys by passing each index and its matching opts entry to pages.
 */
package `fun`.harshit.studylauncher.jarvis

class PdfBoxItemKey(
    private val pages: (Int, Any?) -> Any,
    private val opts: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = pages(index, opts[index])
}

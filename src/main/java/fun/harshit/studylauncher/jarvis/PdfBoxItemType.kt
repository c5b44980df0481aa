package `fun`.harshit.studylauncher.jarvis

// Content type of every page item is null; the lookup still checks the index.
class PdfBoxItemType(
    private val pages: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        pages[index]
        // A null type for every item puts all pages in one content type, so any page item can
        // reuse another's composition.
        return null
    }
}

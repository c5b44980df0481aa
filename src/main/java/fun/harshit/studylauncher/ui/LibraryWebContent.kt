/*
 * Renders one web-shelf row per index: it takes the WebBooks.Entry at that index and passes its
 * item to ShelfCard with null progress, imported false and a null fraction, consulting no download
 * map. The click lambda comes from webReadAction and is rebuilt only when the onReadWeb or entry
 * check reports a change or P() returns n_2.b.
 */
package `fun`.harshit.studylauncher.ui

import W.n_2
import W.o_2
import W.s_2
import androidx.compose.foundation.lazy.LazyItemScope
import `fun`.harshit.studylauncher.data.WebBooks
import kotlin.jvm.internal.Lambda

// items(...) content of the web-book shelf
class LibraryWebContent(
    private val items: List<WebBooks.Entry>,
    private val onReadWeb: (WebBooks.Entry) -> Unit,
) : Lambda<Unit>(4), (LazyItemScope, Int, o_2, Int) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: LazyItemScope, index: Int, composer: o_2, changed: Int) {
        var dirty = changed
        // When changed already carries bits in 6 or 0x30, g(scope) or e(index) is not called and
        // the caller's bits are kept as they are.
        if ((changed and 6) == 0) {
            dirty = dirty or (if ((composer as s_2).g(scope)) 4 else 2)
        }
        if ((changed and 0x30) == 0) {
            dirty = dirty or (if ((composer as s_2).e(index)) 32 else 16)
        }
        // neither scope nor index changed: skip the group when the composer allows it
        if ((dirty and 0x93) == 146) {
            val skipping = composer as s_2
            if (skipping.D()) {
                skipping.T()
                return
            }
        }
        // Throws IndexOutOfBoundsException when index is outside items.
        val entry = items[index]
        val composerImpl = composer as s_2
        composerImpl.Z(-599823359)
        val item = entry.item
        composerImpl.Z(-1404821501)
        // Non-short-circuit or runs both checks on every pass; || would skip i(entry) whenever
        // g(onReadWeb) is true.
        val invalid = composerImpl.g(onReadWeb) or composerImpl.i(entry)
        var onClick: Any? = composerImpl.P()
        // remembered click action, rebuilt when the callback or the entry changes
        if (invalid || onClick === n_2.b) {
            onClick = webReadAction(onReadWeb, entry)
            composerImpl.j0(onClick)
        }
        composerImpl.r(false)
        ShelfCard(item, null, false, null, onClick as () -> Unit, composerImpl, 432, 8)
        composerImpl.r(false)
    }
}

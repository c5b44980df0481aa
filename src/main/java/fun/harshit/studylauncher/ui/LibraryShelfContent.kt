/*
 * Renders one local-shelf row per index: it reads the (book, progress) pair, looks up book.id in
 * the map from libraryPaneDls(dls) for a download fraction, and hands the book's item, overall
 * progress, imported true and that fraction to ShelfCard.
 */
package `fun`.harshit.studylauncher.ui

import W.n_2
import W.o1
import W.o_2
import W.s_2
import androidx.compose.foundation.lazy.LazyItemScope
import `fun`.harshit.studylauncher.data.BookProgress
import `fun`.harshit.studylauncher.data.LocalBook
import kotlin.jvm.internal.Lambda

// items(...) content of the local-book shelf: one ShelfCard per (book, progress) pair
class LibraryShelfContent(
    private val items: List<Pair<LocalBook, BookProgress.P>>,
    private val onRead: (LocalBook) -> Unit,
    private val dls: o1,
) : Lambda<Unit>(4), (LazyItemScope, Int, o_2, Int) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: LazyItemScope, index: Int, composer: o_2, changed: Int) {
        var dirty = changed
        // Worked bits: changed 128 with g(scope) and e(index) both false gives dirty 128|2|16 =
        // 146, which passes the skip test; changed 0 gives 18, which never does.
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
        val (book, progress) = items[index]
        val composerImpl = composer as s_2
        composerImpl.Z(-599963696)
        val item = book.item
        val overall = progress.overall
        // No entry for book.id leaves fraction null.
        val dl = libraryPaneDls(dls)[book.id]
        val fraction = dl?.fraction
        composerImpl.Z(-1404825253)
        // Non-short-circuit or runs both checks on every pass; || would skip i(book) whenever
        // g(onRead) is true.
        val invalid = composerImpl.g(onRead) or composerImpl.i(book)
        var onClick: Any? = composerImpl.P()
        // remembered click action, rebuilt when the callback or the book changes
        if (invalid || onClick === n_2.b) {
            onClick = readAction(onRead, book)
            composerImpl.j0(onClick)
        }
        composerImpl.r(false)
        ShelfCard(item, overall, true, fraction, onClick as () -> Unit, composerImpl, 384, 0)
        composerImpl.r(false)
    }
}

package `fun`.harshit.studylauncher.ui

import W.n_2
import W.o1
import W.o_2
import W.s_2
import androidx.compose.foundation.lazy.LazyItemScope
import `fun`.harshit.studylauncher.data.BookItem
import `fun`.harshit.studylauncher.data.LocalBook
import kotlin.jvm.internal.Lambda

// items(...) content for a list of book items; marks the ones already present locally
class LibraryLocalContent(
    private val items: List<BookItem>,
    private val locals: List<LocalBook>,
    private val onOpen: (BookItem) -> Unit,
    private val dls: o1,
) : Lambda<Unit>(4), (LazyItemScope, Int, o_2, Int) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: LazyItemScope, index: Int, composer: o_2, changed: Int) {
        var dirty = changed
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
        val item = items[index]
        val composerImpl = composer as s_2
        composerImpl.Z(1254766916)
        // A linear scan of locals for every item: imported when any local book shares the id, and
        // always false when locals is empty.
        val imported = locals.any { it.id == item.id }
        // Null when nothing is keyed by item.id, leaving fraction null.
        val dl = libraryPaneDls(dls)[item.id]
        val fraction = dl?.fraction
        composerImpl.Z(-1067900135)
        // `or` runs both checks every time, even when the first is true.
        val invalid = composerImpl.g(onOpen) or composerImpl.i(item)
        var onClick: Any? = composerImpl.P()
        // remembered click action, rebuilt when the callback or the item changes
        if (invalid || onClick === n_2.b) {
            onClick = openAction(onOpen, item)
            composerImpl.j0(onClick)
        }
        composerImpl.r(false)
        ShelfCard(item, null, imported, fraction, onClick as () -> Unit, composerImpl, 48, 0)
        composerImpl.r(false)
    }
}

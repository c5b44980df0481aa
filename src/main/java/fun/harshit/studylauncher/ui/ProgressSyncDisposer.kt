package `fun`.harshit.studylauncher.ui

import J4.s_2
import W.I_2
import W.o1
import `fun`.harshit.studylauncher.data.BookProgress
import `fun`.harshit.studylauncher.data.BookSync
import `fun`.harshit.studylauncher.data.LocalBook
import `fun`.harshit.studylauncher.data.ReaderDoc

/**
 * On dispose, saves the reading position locally and pushes it together with the annotations.
 *
 * @param latest The last progress state: chapter in `d`, position in `h`, fraction in `j`.
 * @param local The current local book (used for `local.item.title` and `local.id`).
 * @param doc The loaded reader doc (for `doc.lens`).
 * @param annosNow The current annotations list to sync for the book.
 */
class ProgressSyncDisposer(
    private val latest: o1,
    private val local: LocalBook,
    private val doc: ReaderDoc,
    private val annosNow: o1
) : I_2 {
    override fun dispose() {
        // `latest` must hold an `s_2`; another value type throws a cast exception here.
        val value = latest.value as s_2
        val progress = BookProgress.INSTANCE
        val id = local.id
        val intValue = (value.d as Number).toInt()
        val h = value.h as Number
        val f = h.toInt().toFloat()
        val lens = doc.lens
        val d = value.d as Number
        // Chapter `d` must be a valid index into `lens`, otherwise this throws before anything is
        // saved.
        val i = lens[d.toInt()]
        // Position as a fraction of chapter length, with the length clamped to at least 1; for
        // example, 30/120 gives 0.25, and 30 with length 0 gives 30.0.
        val f1 = f / (if (i < 1) 1 else i)
        val j = value.j as Number
        // Saved locally before the push, so the local copy exists even if the push fails.
        progress.put(id, intValue, f1, j.toFloat(), h.toInt())
        BookSync.INSTANCE.push(local.id, local.item.title, d.toInt(), h.toInt(), j.toFloat(), annosNow.value as List<*>)
    }
}

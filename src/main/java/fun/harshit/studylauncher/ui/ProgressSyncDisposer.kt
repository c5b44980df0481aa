package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.State
import `fun`.harshit.studylauncher.data.Anno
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
    private val latest: State<Triple<Int, Int, Float>>,
    private val local: LocalBook,
    private val doc: ReaderDoc,
    private val annosNow: State<List<Anno>>
) : DisposableEffectResult {
    override fun dispose() {
        // `latest` must hold an `s_2`; another value type throws a cast exception here.
        val value = latest.value
        val progress = BookProgress
        val id = local.id
        val intValue = (value.first as Number).toInt()
        val h = value.second as Number
        val f = h.toInt().toFloat()
        val lens = doc.lens
        val d = value.first as Number
        // Chapter `d` must be a valid index into `lens`, otherwise this throws before anything is
        // saved.
        val i = lens[d.toInt()]
        // Position as a fraction of chapter length, with the length clamped to at least 1; for
        // example, 30/120 gives 0.25, and 30 with length 0 gives 30.0.
        val f1 = f / (if (i < 1) 1 else i)
        val j = value.third as Number
        // Saved locally before the push, so the local copy exists even if the push fails.
        progress.put(id, intValue, f1, j.toFloat(), h.toInt())
        BookSync.push(local.id, local.item.title, d.toInt(), h.toInt(), j.toFloat(), annosNow.value)
    }
}

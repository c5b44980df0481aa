/*
 * Looks up the linked audiobook by id, maps the reader's current chapter to an audio chapter,
 * starts playback there and announces the starting point in a snackbar. Any failure other than
 * cancellation becomes a snackbar message rather than propagating.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.MutableIntState
import `fun`.harshit.core.ds.DsSnack
import `fun`.harshit.studylauncher.MediaHub
import `fun`.harshit.studylauncher.data.AudiobookRef
import `fun`.harshit.studylauncher.data.MediaLink
import `fun`.harshit.studylauncher.data.MediaRepo
import `fun`.harshit.studylauncher.data.ReaderDoc
import java.util.concurrent.CancellationException

/** Start the linked audiobook at the audio chapter matching the reader's current chapter. */
internal suspend fun startAudiobook(
    ref: AudiobookRef, ct: String, doc: ReaderDoc,
    snack: DsSnack, chapter: MutableIntState,
) {
    try {
        val book = MediaRepo.item(ref.id)
        val from = MediaLink.audioChapterFor(
            ct, chapter.intValue, doc.count, book.chapters,
        )
        MediaHub.play(book, from)
        // If the mapped index falls outside the book's chapter list, the message names the start
        // instead.
        val name = book.chapters.getOrNull(from)?.title ?: "the start"
        snack.say("Listening from $name")
    } catch (e: CancellationException) {
        // Rethrown so coroutine cancellation still stops the caller rather than being swallowed by
        // the generic catch.
        throw e
    } catch (e: Exception) {
        snack.say(e.message ?: "Could not start the audiobook")
    }
}

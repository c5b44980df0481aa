/*
 * Renders an audiobook's chapters as list rows keyed by chapter number, so Compose keeps each
 * row's identity. A row counts as current only when this book is the playing one and the shared
 * playback state's chapter index equals the row's position. Tapping a row starts the book at that
 * position through MediaHub.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.key
import `fun`.harshit.core.ds.DsListRow
import `fun`.harshit.studylauncher.MediaHub
import `fun`.harshit.studylauncher.data.Audiobook
import `fun`.harshit.studylauncher.data.LocalAudio
import `fun`.harshit.studylauncher.data.fmtHours

/** The chapter list (one row per chapter, tap to play). */
@Composable
internal fun AudioDetailChapters(
    b: Audiobook,
    isCur: Boolean,
    audio: LocalAudio?,
    ps: State<PlaysState>,
) {
    b.chapters.forEachIndexed { i, c ->
        key(c.n) {
            val cur = isCur && ps.value.chapterIndex == i
            // The subtitle joins the duration and a reader that differs from the book's; when both
            // are blank it becomes null.
            DsListRow(
                title = c.title,
                subtitle = listOf(
                    fmtHours(c.durationSec).ifBlank { null },
                    c.reader.takeIf { it.isNotBlank() && it != b.reader },
                ).filterNotNull().joinToString("  ·  ").ifBlank { null },
                leading = { AudioDetailPlayIcon(cur, ps) },
                trailing = if (audio?.done?.contains(c.n) == true) {
                    { DsListTrailingCheck() }
                } else null,
                onClick = { playChapter(b, i) },
            )
        }
    }
}

/** Start [b] and seek to chapter [i]; shared by the chapter rows. */
private fun playChapter(b: Audiobook, i: Int) = MediaHub.play(b, i)

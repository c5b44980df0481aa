/*
 * Renders one list row for each downloaded audiobook, showing its cover, title and a subtitle
 * built from author, part count, size and listening progress. Tapping a row passes its id to
 * onOpen. The delete button only stores the entry in del and leaves removal to whoever reads that
 * state.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsIconButton
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.DsListRow
import `fun`.harshit.studylauncher.data.LocalAudio
import `fun`.harshit.studylauncher.data.MediaProgress

@Composable
internal fun DownloadedAudioRows(
    locals: List<LocalAudio>,
    onOpen: (String) -> Unit,
    del: MutableState<LocalAudio?>
) {
    // Largest at value comes first, and sortedByDescending keeps equal values in their original
    // order.
    val sorted = locals.sortedByDescending { it.at }
    for (l in sorted) {
        // Keyed by id so each row keeps its own state when the list changes.
        key(l.id) {
            // No saved progress gives null, which counts as 0 and hides the percentage.
            val pos = MediaProgress.get(l.id)
            val pct = pos?.frac ?: 0f
            // Blank authors and zero progress are dropped from the subtitle, so a partial book at
            // 0.456 reads e.g. "3 of 10 parts · size · 45% heard", because toInt truncates.
            DsListRow(
                title = l.book.title,
                subtitle = listOfNotNull(
                    l.book.author.takeIf { it.isNotBlank() },
                    if (l.complete) "All parts" else "${l.done.size} of ${l.book.chapters.size} parts",
                    fmtSize(l.bytes),
                    if (pct > 0f) "${(pct * 100).toInt()}% heard" else null
                ).joinToString("  ·  "),
                leading = { MediaCover(l.book.cover, l.book.title, Modifier.size(Ds.size.iconButton)) },
                trailing = {
                    DsIconButton(
                        onClick = { del.value = l },
                        contentDescription = "Delete ${l.book.title} from this phone",
                        icon = DsIcons.delete
                    )
                },
                onClick = { onOpen(l.id) }
            )
        }
    }
}

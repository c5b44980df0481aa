/*
 * Renders one audiobook as a tappable list row with cover, author and duration, marking books
 * whose id matches a saved local entry.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsListRow
import `fun`.harshit.studylauncher.data.Audiobook
import `fun`.harshit.studylauncher.data.LocalAudio
import `fun`.harshit.studylauncher.data.fmtHours

@Composable
internal fun unifiedResultsItem(
    it: Audiobook,
    local: List<LocalAudio>,
    onAudio: (String) -> Unit,
) {
    // Keying by book id keeps each row's composition state tied to its book when the list changes.
    key(it.id) {
        // Blank parts are dropped so no stray separator shows; with no author the subtitle is just
        // the duration.
        val meta = listOf(it.author, fmtHours(it.totalSec)).filter { s -> s.isNotBlank() }.joinToString("  ·  ")
        DsListRow(
            title = it.title,
            subtitle = meta,
            leading = { MediaCover(it.cover, it.title, Modifier.size(Ds.size.iconButton)) },
            // Books already saved on the device get a trailing marker.
            trailing = if (local.any { l -> l.id == it.id }) ({}) else null,
            onClick = { onAudio(it.id) },
        )
    }
}

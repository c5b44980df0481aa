/*
 * Shows playlists in three states: a shimmer while the list is null, an empty message when it has
 * no items, and otherwise one row per playlist. Tapping a row writes that playlist's id into open.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.DsListRow
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsEmpty
import `fun`.harshit.core.ds.DsShimmer
import `fun`.harshit.studylauncher.data.SpPlaylist

@Composable
fun ColumnScope.PlaylistSection(
    pl: List<SpPlaylist>?,
    open: MutableState<String?>,
) {
    // Null means the playlists are not loaded yet, which is distinct from an empty list.
    if (pl == null) {
        DsShimmer(lines = 3)
    } else if (pl.isEmpty()) {
        DsEmpty(icon = "🎶", title = "No playlists", body = "Playlists from your Spotify account show up here.")
    } else {
        pl.forEach { p ->
            key(p.id) {
                DsListRow(
                    title = p.name,
                    subtitle = "${p.count} ${if (p.count == 1) "track" else "tracks"}",
                    leading = { MediaCover(p.cover, p.name, Modifier.size(Ds.size.iconButton)) },
                    onClick = remember(open, p) { { open.value = p.id } },
                    showChevron = true,
                )
            }
        }
    }
}

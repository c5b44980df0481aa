/*
 * Renders one row per entry in the download map, each wrapped in key(id) so a row's composition
 * state stays with its download as entries come and go. The title comes from BooksRepo.find and
 * falls back to the raw id. The trailing button depends on dl.phase: Pause for any phase other
 * than "paused" or "error", and Resume for those two when the book is known.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.key
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsProgress
import `fun`.harshit.core.ds.DsGroupRow
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.studylauncher.data.BookDl
import `fun`.harshit.studylauncher.data.BooksRepo
import `fun`.harshit.studylauncher.data.Dl

// One row per download with pause/resume, and a progress bar under it unless it failed.
@Composable
internal fun LibraryRows(dls: State<Map<String, Dl>>) {
    // Reading dls.value here subscribes to the State, so the list recomposes whenever the map is
    // replaced.
    dls.value.forEach { (id, dl) ->
        key(id) {
            val item = BooksRepo.find(id)
            Column(Modifier.fillMaxWidth()) {
                DsGroupRow(
                    title = item?.title ?: id,
                    subtitle = dlText(dl),
                    destructive = dl.phase == "error",
                    trailing = {
                        val paused = dl.phase == "paused"
                        if (!paused && dl.phase != "error")
                            DsButton("Pause", { BookDl.pause(id) }, style = DsButtonStyle.Ghost)
                        else if (item != null)
                            DsButton("Resume", { item.bestEdition.fileFormats.firstOrNull()?.let {
                                // Resume restarts with the best edition's first file format. If
                                // that edition lists none, firstOrNull yields null and the tap
                                // does nothing. For example, a "paused" entry whose id is not
                                // found shows no button at all.
                                BookDl.start(item, item.bestEdition, it)
                            } }, style = DsButtonStyle.Tonal)
                    },
                    maxLines = 1,
                )
                // Failed downloads show no progress bar.
                if (dl.phase != "error")
                    DsProgress(
                        dl.fraction,
                        Modifier.padding(start = Ds.space.l, end = Ds.space.l, bottom = Ds.space.m),
                        height = Ds.space.xs,
                    )
            }
        }
    }
}

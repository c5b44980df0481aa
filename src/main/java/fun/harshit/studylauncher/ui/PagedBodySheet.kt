/*
 * Renders the notes part of a sheet column: a title, four filter chips, a height-capped scrolling
 * list of annotations and an export button. The annotation list lives in the caller's state, and
 * each row's delete button replaces it with the result of deleteAnno. The chip choice is local
 * remembered state. Row taps go to openAnno, and export goes to exportMarkdown.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsChip
import `fun`.harshit.core.ds.DsChipRow
import `fun`.harshit.core.ds.DsEmpty
import `fun`.harshit.core.ds.DsIcon
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.DsListRow
import `fun`.harshit.studylauncher.data.Anno
import `fun`.harshit.studylauncher.data.LocalBook
import `fun`.harshit.studylauncher.data.ReaderDoc

/**
 * Notes sheet: a filterable list of this book's highlights and bookmarks
 * (filter chips, tap to jump, Markdown export).
 */
@Composable
internal fun ColumnScope.PagedBodySheet(
    doc: ReaderDoc,
    local: LocalBook,
    annosState: MutableState<List<Anno>>,
    openAnno: (Anno) -> Unit,
    exportMarkdown: () -> Unit,
) {
    var annos by annosState
    // Filter keys are plain strings, and "all" or any unknown value shows everything through the
    // else branch.
    var filter by remember { mutableStateOf("all") }
    // The list is capped at 62% of the screen height, so an 800 dp screen stops it at 496 dp and
    // it scrolls past that.
    val listMax = (LocalConfiguration.current.screenHeightDp * 0.62f).dp
    Text("Notes and bookmarks", Modifier.padding(bottom = Ds.space.s), style = Ds.type.title)
    DsChipRow {
        DsChip("All", selected = filter == "all", onClick = { filter = "all" })
        DsChip("Highlights", selected = filter == "hl", onClick = { filter = "hl" })
        DsChip("Notes", selected = filter == "note", onClick = { filter = "note" })
        DsChip("Bookmarks", selected = filter == "bm", onClick = { filter = "bm" })
    }
    // The Notes filter matches any annotation with a non-blank note, highlights included, while
    // the other two filters match on type. Results sort by ch, then s, so (ch 1, s 40) comes
    // before (ch 2, s 0).
    val shown = annos.filter { a ->
        when (filter) {
            "hl" -> a.type == "hl"
            "note" -> a.note.isNotBlank()
            "bm" -> a.type == "bm"
            else -> true
        }
    }.sortedWith(compareBy({ it.ch }, { it.s }))
    // Empty here means either that there are no annotations or that the filter matches none, and
    // both cases show the same message.
    if (shown.isEmpty()) {
        DsEmpty(
            icon = "✍️",
            title = "Nothing here yet",
            body = "Select text to highlight it or add a note, and bookmark pages with the star.",
        )
    } else {
        LazyColumn(Modifier.fillMaxWidth().heightIn(max = listMax)) {
            // Keying rows by id keeps each row's state with its annotation when a delete shifts
            // the list. Ids must be unique, because duplicate keys throw.
            items(
                shown,
                key = { it.id },
            ) { anno ->
                val quote = anno.text.ifBlank { "Bookmark" }.take(160)
                // The subtitle joins chapter title, percent through the book and note, with nulls
                // dropped. A chapter index outside titles leaves out the title, and an overall of
                // 0.457 shows as "45%" because toInt truncates.
                val meta = listOfNotNull(
                    doc.titles.getOrNull(anno.ch),
                    "${(doc.overall(anno.ch, anno.s) * 100).toInt()}%",
                    anno.note.takeIf { it.isNotBlank() }?.let { "Note: $it" },
                ).joinToString("  ·  ")
                DsListRow(
                    title = quote,
                    subtitle = meta,
                    leading = {
                        if (anno.type == "bm") {
                            DsIcon(DsIcons.bookmarkFilled, null, tint = Ds.colors.primary)
                        } else {
                            // If annoColor throws, the dot falls back to the primary color instead
                            // of failing the row.
                            Box(
                                Modifier.size(10.dp).clip(Ds.shape.chip)
                                    .background(runCatching { annoColor(anno) }.getOrDefault(Ds.colors.primary)),
                            )
                        }
                    },
                    trailing = {
                        IconButton(onClick = {
                            annos = deleteAnno(local, annos, anno.id)
                        }) {
                            DsIcon(DsIcons.close, "Delete", tint = Ds.colors.onSurfaceVariant)
                        }
                    },
                    onClick = { openAnno(anno) },
                )
            }
        }
    }
    // Export shows whenever any annotation exists, whatever the current filter is.
    if (annos.isNotEmpty()) {
        DsButton("Export as Markdown", onClick = { exportMarkdown() }, modifier = Modifier.fillMaxWidth().padding(top = Ds.space.s), style = DsButtonStyle.Tonal, icon = DsIcons.share)
    }
}

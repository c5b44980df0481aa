package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsBadge
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsChip
import `fun`.harshit.core.ds.DsChipRow
import `fun`.harshit.core.ds.DsDialog
import `fun`.harshit.core.ds.DsHint
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.DsProgress
import `fun`.harshit.core.ds.LocalDsSnackbar
import `fun`.harshit.core.ds.textHi
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.core.ds.bad
import `fun`.harshit.core.ds.ok
import `fun`.harshit.core.ds.violet
import `fun`.harshit.core.ds.warn
import `fun`.harshit.studylauncher.data.BookDl
import `fun`.harshit.studylauncher.data.BookEdition
import `fun`.harshit.studylauncher.data.BookItem
import `fun`.harshit.studylauncher.data.BooksRepo
import `fun`.harshit.studylauncher.data.LocalBook
import `fun`.harshit.studylauncher.data.MediaRepo

@Composable
private fun BookDetail(item: BookItem, book: LocalBook?, onRead: (BookItem, BookEdition, String?) -> Unit, onClose: () -> Unit) {
    val context = LocalContext.current
    val snack = LocalDsSnackbar.current
    var full by remember(item.id) { mutableStateOf(item) }
    // The sheet first shows the item it was given, then swaps in the full record. A failed fetch
    // is ignored, so the summary stays on screen. Keying on item.id resets both when another book
    // opens.
    LaunchedEffect(item.id) { try { full = BooksRepo.item(item.id) } catch (_: Throwable) {} }
    // -1 means no edition was picked yet: fall back to the best one
    var picked by rememberSaveable(item.id) { mutableStateOf(-1) }
    // With nothing picked, the best edition is used. If it is not in the list, indexOf gives -1,
    // which is clamped to 0, so the first edition is used.
    val editionIdx = if (picked >= 0) picked else full.editions.indexOf(full.bestEdition).coerceAtLeast(0)
    // An empty editions list makes getOrNull(0) null, so the item's main edition is shown.
    val edition = full.editions.getOrNull(editionIdx) ?: full.main
    // Keyed on the edition's source, so switching edition clears the format choice.
    var pickedFmt by rememberSaveable(item.id, edition.source) { mutableStateOf<String?>(null) }
    // A remembered format that this edition does not offer falls back to its first format. With no
    // formats, fmt is null and no download button appears.
    val fmt = pickedFmt?.takeIf { it in edition.fileFormats } ?: edition.fileFormats.firstOrNull()
    // Null means no download is tracked for this book id.
    val dl = BookDl.state.collectAsState().value[full.id]
    var confirmDelete by remember { mutableStateOf(false) }
    val s = Ds.space

    Column(modifier = Modifier.fillMaxWidth().padding(s.xs), verticalArrangement = Arrangement.spacedBy(s.m)) {
        Row(horizontalArrangement = Arrangement.spacedBy(s.l), verticalAlignment = Alignment.CenterVertically) {
            BookCover(full, Modifier.width(Ds.size.row * 2 + s.xl), onPhone = book != null, progress = dl?.fraction)
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(s.xs)) {
                Text(full.title, style = Ds.type.title)
                if (full.author.isNotBlank()) Text(full.author, color = textLo, style = Ds.type.body)
                // Blank parts are dropped so no stray separators show. Hyphens in the category are
                // shown as spaces.
                Text(
                    listOf(full.year, full.lang.uppercase(), full.category.replace('-', ' '))
                        .filter { it.isNotBlank() }.joinToString("  ·  "),
                    color = textLo, style = Ds.type.secondary,
                )
                Row(
                    modifier = Modifier.padding(top = s.xs),
                    horizontalArrangement = Arrangement.spacedBy(s.s),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    DsBadge(text = if (edition.isBorrow) "Borrow" else "Free", color = if (edition.isBorrow) warn else ok)
                    if (book != null) DsBadge(text = "On this phone", color = violet)
                }
                if (edition.size > 0) Text(fmtSize(edition.size), color = textLo, style = Ds.type.caption)
            }
        }

        // a book often appears in several sources; let the user pick the edition
        if (full.editions.size > 1) {
            Text("Found in ${full.editions.size} sources", color = textLo, style = Ds.type.secondary)
            DsChipRow {
                full.editions.forEachIndexed { i, e ->
                    DsChip("${e.source.replaceFirstChar { it.uppercase() }}${if (e.isBorrow) " · borrow" else ""}", selected = e == edition) {
                        picked = i
                    }
                }
            }
        }
        // a free book in several formats: pick which one to download
        if (!edition.isBorrow && edition.fileFormats.size > 1) {
            DsChipRow {
                edition.fileFormats.forEach { f ->
                    DsChip(f.uppercase(), selected = f == fmt) { pickedFmt = f }
                }
            }
        }

        if (full.description.isNotBlank()) Text(full.description, color = textHi, style = Ds.type.body)

        if (dl != null) {
            Column(verticalArrangement = Arrangement.spacedBy(s.xs)) {
                // An error keeps its message in the error colour and hides the progress bar.
                Text(dlText(dl), color = if (dl.phase == "error") bad else textLo, style = Ds.type.secondary)
                if (dl.phase != "error") DsProgress(dl.fraction)
            }
        }

        if (edition.isBorrow) {
            DsHint("Lending library: it opens in the reader inside the launcher. Sign in once to borrow; the login is remembered.")
            // Borrowed books pass no format and can only be read through the web page.
            DsButton("Read", onClick = { onRead(full, edition, null) }, modifier = Modifier.fillMaxWidth(), icon = DsIcons.Book, enabled = edition.browserUrl != null)
        } else {
            // Enabled when any source can be read: the local copy, a downloadable format, or the
            // web page.
            DsButton(
                "Read",
                onClick = { onRead(full, edition, fmt) },
                modifier = Modifier.fillMaxWidth(),
                icon = DsIcons.Book,
                enabled = book != null || fmt != null || edition.browserUrl != null,
            )
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(s.s),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                when {
                    // A copy on the phone outranks every download control.
                    book != null -> DsButton("Delete", onClick = { confirmDelete = true }, style = DsButtonStyle.Danger, modifier = Modifier.weight(1f))
                    // Pause shows only while a download is running. Paused and errored downloads
                    // fall through to the download branch and are offered as Resume.
                    dl != null && dl.phase != "paused" && dl.phase != "error" ->
                        DsButton("Pause", onClick = { BookDl.pause(full.id) }, style = DsButtonStyle.Tonal, modifier = Modifier.weight(1f))
                    fmt != null -> DsButton(
                        if (dl == null && !BookDl.hasPartial(full.id, fmt)) "Download" else "Resume",
                        onClick = {
                            BookDl.enqueue(snack, full, edition.download!!, edition.source, fmt,
                                "${full.author}|${full.category}|${full.year}|${full.lang}")
                        },
                        style = DsButtonStyle.Tonal, modifier = Modifier.weight(1f),
                    )
                }
                // "ONLINE" goes in the format slot, so the web version can be opened even when a
                // local copy exists.
                if (book != null && edition.browserUrl != null)
                    DsButton("Read online", onClick = { onRead(full, edition, "ONLINE") }, style = DsButtonStyle.Ghost, modifier = Modifier.weight(1f))
            }
        }

        // a book that also has an audiobook offers to listen
        val audiobook = remember(full.id, full.audiobook) { MediaRepo.audiobookFor(full) }
        audiobook?.let { ab ->
            DsButton("Listen to the audiobook", onClick = { playAudiobook(context, ab) }, style = DsButtonStyle.Tonal,
                modifier = Modifier.fillMaxWidth(), icon = DsIcons.Headphones)
        }

        DsButton("Close", onClick = onClose, modifier = Modifier.fillMaxWidth(), style = DsButtonStyle.Ghost)
    }

    // Also requires the local copy, so the dialog closes if the book is removed while it is open.
    if (confirmDelete && book != null) {
        DsDialog(
            title = "Delete this book?",
            text = "The file is removed from this phone. Your reading position is kept.",
            confirmLabel = "Delete",
            danger = true,
            onConfirm = { confirmDelete = false; BookDl.delete(book, snack) },
            onDismiss = { confirmDelete = false },
        )
    }
}

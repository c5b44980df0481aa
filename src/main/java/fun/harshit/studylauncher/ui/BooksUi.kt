/*
 * Runs the books tab: a library of shelves and catalogue search, a detail view for one book with
 * its editions and file formats, downloads, and the entry points into the offline and web readers.
 * BooksTab owns which book is selected, which local file is open and which book waits for its
 * download. It passes callbacks down to LibraryPane and BookDetail, and routes a read request to
 * the web reader, the offline reader, or a pending download that opens once BookFiles.list
 * contains the file. LibraryPane loads shelves once, repeats the load on retry, and runs a
 * debounced search with paged "Load more" whenever a filter is set. BookCover draws every cover,
 * sharing decoded images through CoverCache, and BookDl.state feeds the download rings and status
 * lines on every screen.
 */
package `fun`.harshit.studylauncher.ui

import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsBadge
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsChip
import `fun`.harshit.core.ds.DsChipRow
import `fun`.harshit.core.ds.DsDialog
import `fun`.harshit.core.ds.DsEmpty
import `fun`.harshit.core.ds.DsError
import `fun`.harshit.core.ds.DsGroupRow
import `fun`.harshit.core.ds.DsHint
import `fun`.harshit.core.ds.DsIconButton
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.DsInsetGroup
import `fun`.harshit.core.ds.DsLeadingTile
import `fun`.harshit.core.ds.DsListRow
import `fun`.harshit.core.ds.DsPane
import `fun`.harshit.core.ds.DsProgress
import `fun`.harshit.core.ds.DsSearchField
import `fun`.harshit.core.ds.DsSheet
import `fun`.harshit.core.ds.DsShimmer
import `fun`.harshit.core.ds.DsSnack
import `fun`.harshit.core.ds.DsStat
import `fun`.harshit.core.ds.DsTile
import `fun`.harshit.core.ds.LocalDsSnackbar
import `fun`.harshit.core.ds.bad
import `fun`.harshit.core.ds.chartSeries
import `fun`.harshit.core.ds.dsPressable
import `fun`.harshit.core.ds.footnote
import `fun`.harshit.core.ds.info
import `fun`.harshit.core.ds.ink
import `fun`.harshit.core.ds.line
import `fun`.harshit.core.ds.ok
import `fun`.harshit.core.ds.rememberDsWindow
import `fun`.harshit.core.ds.rememberGrow
import `fun`.harshit.core.ds.textHi
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.core.ds.title3
import `fun`.harshit.core.ds.violet
import `fun`.harshit.core.ds.warn
import `fun`.harshit.studylauncher.data.AudiobookRef
import `fun`.harshit.studylauncher.data.BookDl
import `fun`.harshit.studylauncher.data.BookEdition
import `fun`.harshit.studylauncher.data.BookFiles
import `fun`.harshit.studylauncher.data.BookItem
import `fun`.harshit.studylauncher.data.BookPrefs
import `fun`.harshit.studylauncher.data.BookProgress
import `fun`.harshit.studylauncher.data.BookShelf
import `fun`.harshit.studylauncher.data.BookStats
import `fun`.harshit.studylauncher.data.BooksRepo
import `fun`.harshit.studylauncher.data.Dl
import `fun`.harshit.studylauncher.data.LocalBook
import `fun`.harshit.studylauncher.data.MediaRepo
import `fun`.harshit.studylauncher.data.WebBooks
import `fun`.harshit.studylauncher.data.sourceLabel
import `fun`.harshit.studylauncher.openLauncher
import android.content.Context
import android.net.Uri
import android.util.LruCache
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import java.util.Locale
import kotlin.math.abs
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Draws a book cover at a 2:3 shape. It shows the fetched image when there is one, otherwise a
 * coloured placeholder with the title and author, and on top of either it layers the spine, a
 * badge, a reading bar and a download ring.
 */
@Composable
internal fun BookCover(item: BookItem, modifier: Modifier = Modifier, fraction: Float? = null, borrowed: Boolean = false, progress: Float? = null) {
    // Starts from the in-memory cache and loads the cover in the background when missing.
    val cover by produceState<ImageBitmap?>(CoverCache.lru[item.cover], key1 = item.cover) {
        // The block reruns whenever the cover URL changes, so it checks the cache again first.
        // Only a non-blank URL that is not cached goes to the network.
        value = CoverCache.lru[item.cover]
        if (value == null && item.cover.isNotBlank()) value = CoverCache.load(item.cover)
    }
    // The placeholder colour comes from the title's hash, so the same title gets the same colour
    // on every screen and every launch. For example, with six series colours and a hash of 20,
    // index 2 is used.
    val seed = abs(item.title.hashCode()) % chartSeries.size
    val accent = chartSeries[seed]
    // 0.6666667 is width over height, so a cover 120dp wide is 180dp tall. The shadow is applied
    // before the clip so the clip does not cut it off.
    Box(
        modifier.aspectRatio(0.6666667f).bookShadow().clip(Ds.shape.small)
            .background(Brush.verticalGradient(listOf(accent.copy(alpha = 0.85f), lerp(accent, ink, 0.62f))))
    ) {
        val loaded = cover
        // Without a loaded bitmap the placeholder fills the cover: a short rule, the title centred
        // in the free space, then the author.
        if (loaded != null) Image(loaded, item.title, Modifier.fillMaxSize(), contentScale = ContentScale.Crop) else Column(
            Modifier.fillMaxSize()
                .padding(start = Ds.space.m, top = Ds.space.m, end = Ds.space.s, bottom = Ds.space.s),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Box(
                Modifier.padding(top = Ds.space.xs).width(Ds.space.xl).height(Ds.border.hair)
                    .background(textHi.copy(alpha = 0.6f))
            )
            // The weight makes the title box take all leftover height, which pins the author line
            // to the bottom of the cover.
            Box(Modifier.weight(1f), contentAlignment = Alignment.Center) {
                Text(
                    item.title, color = textHi, textAlign = TextAlign.Center, overflow = TextOverflow.Ellipsis,
                    maxLines = 5, style = Ds.type.label.copy(fontWeight = FontWeight.SemiBold)
                )
            }
            if (item.author.isNotBlank()) Text(
                item.author, color = textHi.copy(alpha = 0.85f), textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis, maxLines = 2,
                style = Ds.type.caption.copy(fontWeight = FontWeight.SemiBold)
            )
        }
        // Spine shading and crease along the left edge.
        Box(
            Modifier.align(Alignment.CenterStart).fillMaxHeight().width(Ds.space.m)
                .background(Brush.horizontalGradient(listOf(ink.copy(alpha = 0.45f), Color.Transparent)))
        )
        Box(
            Modifier.align(Alignment.CenterStart).padding(start = Ds.space.xs).fillMaxHeight().width(Ds.border.hair)
                .background(textHi.copy(alpha = 0.22f))
        )
        // When every edition is a loan, "Borrow" wins over "Saved", so at most one badge sits in
        // the corner.
        if (item.allBorrow) DsBadge(Modifier.align(Alignment.TopEnd).padding(Ds.space.xs), "Borrow", warn)
        else if (borrowed) DsBadge(Modifier.align(Alignment.TopEnd).padding(Ds.space.xs), "Saved", ok)
        // The reading bar appears only once some progress exists, so a fraction of 0 leaves the
        // cover bare.
        if (fraction != null && fraction > 0f) {
            DsProgress(fraction, Modifier.align(Alignment.BottomCenter), height = Ds.space.xs)
        }
        if (progress != null) {
            // Any non-null progress, even 0, dims the whole cover and draws a ring over it to show
            // a download is under way.
            Box(
                Modifier.fillMaxSize().background(ink.copy(alpha = 0.6f)),
                contentAlignment = Alignment.Center
            ) {
                val sweep = rememberGrow(progress.coerceIn(0f, 1f))
                Box(
                    Modifier.size(Ds.size.minTouch).drawBehind {
                        // Each arc is inset by half the stroke width so the full stroke stays
                        // inside the box instead of being clipped at the edge.
                        val stroke = Ds.border.strong.toPx()
                        drawArc(line, 0f, 360f, false, Offset(stroke / 2, stroke / 2),
                            Size(size.width - stroke, size.height - stroke), style = Stroke(stroke))
                        // A start angle of -90 degrees puts the start at twelve o'clock, and the
                        // sweep grows clockwise; 0.25 of progress sweeps 90 degrees.
                        drawArc(violet, -90f, sweep.value * 360f, false, Offset(stroke / 2, stroke / 2),
                            Size(size.width - stroke, size.height - stroke), style = Stroke(stroke, cap = StrokeCap.Round))
                    },
                    contentAlignment = Alignment.Center
                ) {
                    // At exactly 0 the ring shows an ellipsis instead of "0". Otherwise the
                    // percent is truncated, so 0.999 shows as 99.
                    val pct = if (progress > 0f) "${(progress * 100).toInt()}" else "…"
                    Text(pct, color = textHi, style = Ds.type.caption.merge(Kit.tabular))
                }
            }
        }
    }
}

/**
 * Shows one book in full and the actions for it. onRead gets the item, the chosen edition and a
 * format: null to read online (borrow editions), a file format such as "epub" to read the file, or
 * "ONLINE" to read a saved book on the web.
 */
@Composable
internal fun BookDetail(item: BookItem, book: LocalBook?, onRead: (BookItem, BookEdition, String?) -> Unit, onClose: () -> Unit) {
    val context = LocalContext.current
    val snack = LocalDsSnackbar.current
    // The screen first shows the item it was given, then swaps in the full record from
    // BooksRepo.item. Both the state and the fetch are keyed on the id, so opening another book
    // resets them. A failed fetch keeps the partial item.
    var full by remember(item.id) { mutableStateOf(item) }
    LaunchedEffect(item.id) { try { full = BooksRepo.item(item.id) } catch (_: Throwable) {} }
    // -1 means no edition was picked yet: fall back to the best one
    var picked by rememberSaveable(item.id) { mutableStateOf(-1) }
    // With nothing picked, the best edition's index is used. If bestEdition is not in the list,
    // indexOf gives -1 and this coerces it to the first edition.
    val editionIdx = if (picked >= 0) picked else full.editions.indexOf(full.bestEdition).coerceAtLeast(0)
    // An empty editions list, or an index saved for a record that later has fewer editions, falls
    // back to full.main.
    val edition = full.editions.getOrNull(editionIdx) ?: full.main
    // Keying on the edition's source clears the format choice whenever the user switches edition,
    // since formats differ between sources.
    var pickedFmt by rememberSaveable(item.id, edition.source) { mutableStateOf<String?>(null) }
    // A remembered format that the current edition does not offer is ignored, and the first format
    // is used instead. An edition with no file formats gives null, which disables the download
    // action.
    val fmt = pickedFmt?.takeIf { it in edition.fileFormats } ?: edition.fileFormats.firstOrNull()
    // This reads the current download state of this book from BookDl.state. It is null when no
    // download exists.
    val dl = BookDl.state.collectAsState().value[full.id]
    var confirmDelete by remember { mutableStateOf(false) }
    val s = Ds.space

    Column(modifier = Modifier.fillMaxWidth().padding(s.xs), verticalArrangement = Arrangement.spacedBy(s.m)) {
        Row(horizontalArrangement = Arrangement.spacedBy(s.l), verticalAlignment = Alignment.CenterVertically) {
            // The progress ring is on the cover here. The book counts as "Saved" once any local
            // file exists for it.
            BookCover(full, Modifier.width(Ds.size.row * 2 + s.xl), borrowed = book != null, progress = dl?.fraction)
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(s.xs)) {
                Text(full.title, style = Ds.type.title)
                if (full.author.isNotBlank()) Text(full.author, color = textLo, style = Ds.type.body)
                // The year, language and category are joined, skipping blanks. For example,
                // "1902", "en" and "short-stories" become "1902  ·  EN  ·  short stories".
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
                    // The badge follows the selected edition, not the book as a whole, so
                    // switching chips can change it between Free and Borrow.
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
                // The chip label is the source with its first letter capitalised, plus " · borrow"
                // for lending editions. Tapping a chip stores its index, and that index wins over
                // bestEdition from then on.
                full.editions.forEachIndexed { i, e ->
                    DsChip("${e.source.replaceFirstChar { it.uppercase() }}${if (e.isBorrow) " · borrow" else ""}", selected = e == edition, onClick = {
                        picked = i
                    })
                }
            }
        }
        // a free book in several formats: pick which one to download
        if (!edition.isBorrow && edition.fileFormats.size > 1) {
            // This row appears only for free editions with a choice of formats. The selection
            // survives recreation through rememberSaveable.
            DsChipRow {
                edition.fileFormats.forEach { f ->
                    DsChip(f.uppercase(), selected = f == fmt, onClick = { pickedFmt = f })
                }
            }
        }

        if (full.description.isNotBlank()) Text(full.description, color = textHi, style = Ds.type.body)

        // While a download exists, its status line is shown, with a bar unless it failed. On error
        // the line turns red and shows the message from dlText.
        if (dl != null) {
            Column(verticalArrangement = Arrangement.spacedBy(s.xs)) {
                Text(dlText(dl), color = if (dl.phase == "error") bad else textLo, style = Ds.type.secondary)
                if (dl.phase != "error") DsProgress(dl.fraction)
            }
        }

        // A borrow edition can only be read online, so Read passes no format and stays disabled
        // when the edition has no browser URL.
        if (edition.isBorrow) {
            DsHint("Lending library: it opens in the reader inside the launcher. Sign in once to borrow; the login is remembered.")
            DsButton("Read", onClick = { onRead(full, edition, null) }, modifier = Modifier.fillMaxWidth(), icon = DsIcons.Book, enabled = edition.browserUrl != null)
        } else {
            // Read works when a local file exists, a format can be downloaded, or the edition can
            // be opened online. The caller decides which of these happens.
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
                // The branches are checked in order. A local file always offers Delete, an active
                // download offers Pause, and only then does a known format offer Download or
                // Resume. When none match, only "Read online" can appear.
                when {
                    book != null -> DsButton("Delete", onClick = { confirmDelete = true }, style = DsButtonStyle.Danger, modifier = Modifier.weight(1f))
                    // Paused and failed downloads fall through to the next branch so they can be
                    // resumed.
                    dl != null && dl.phase != "paused" && dl.phase != "error" ->
                        DsButton("Pause", onClick = { BookDl.pause(full.id) }, style = DsButtonStyle.Tonal, modifier = Modifier.weight(1f))
                    // "Resume" is shown when a paused or failed download is still listed, or when
                    // BookDl reports a partial file for this format. Both labels call the same
                    // start.
                    fmt != null -> DsButton(
                        if (dl == null && !BookDl.hasPartial(full.id, fmt)) "Download" else "Resume",
                        onClick = {
                            BookDl.start(full, edition, fmt)
                            snack.say("Download started")
                        },
                        style = DsButtonStyle.Tonal, modifier = Modifier.weight(1f),
                    )
                }
                // "ONLINE" lets the caller open the web reader even though a local copy exists.
                if (book != null && edition.browserUrl != null)
                    DsButton("Read online", onClick = { onRead(full, edition, "ONLINE") }, style = DsButtonStyle.Ghost, modifier = Modifier.weight(1f))
            }
        }

        // a book that also has an audiobook offers to listen
        val audiobook = remember(full.id, full.audiobook) { MediaRepo.audiobookFor(full) }
        // Opening the audiobook leaves the books tab. openAudiobook sends the request to the media
        // screen first.
        audiobook?.let { ab ->
            DsButton("Listen to the audiobook", onClick = { openAudiobook(ab, context) }, style = DsButtonStyle.Tonal,
                modifier = Modifier.fillMaxWidth(), icon = DsIcons.Headphones)
        }

        DsButton("Close", onClick = onClose, modifier = Modifier.fillMaxWidth(), style = DsButtonStyle.Ghost)
    }

    // The dialog is declared after the column so it draws above it. It needs the local book to
    // know which file to delete.
    if (confirmDelete && book != null) {
        DsDialog(
            title = "Delete this book?",
            body = "The file is removed from this phone. Your reading position is kept.",
            confirmLabel = "Delete",
            destructive = true,
            onConfirm = { confirmDelete = false; BookFiles.delete(book.id); snack.say("Deleted") },
            onDismiss = { confirmDelete = false },
        )
    }
}

/**
 * Lists the books stored on the phone, with a delete confirmation per book.
 */
@Composable
private fun DownloadedList(list: List<LocalBook>, open: (LocalBook) -> Unit) {
    var confirm by remember { mutableStateOf<LocalBook?>(null) }
    val snack = LocalDsSnackbar.current
    // The footer size comes from BookFiles.totalBytes, not from summing this list, so both numbers
    // come from BookFiles.
    DsInsetGroup(
        header = "On this phone",
        footer = "${list.size.plural("book", "books")}  \u00b7  ${fmtSize(BookFiles.totalBytes())}",
    ) {
        // Newest first. Tapping a row reads the book; the trash button asks to delete it.
        list.sortedByDescending { it.at }.forEach { book ->
            key(book.id) {
                // No saved progress counts as 0, which leaves the percentage out.
                val frac = BookProgress.get(book.id)?.overall ?: 0f
                // The subtitle joins the non-blank parts, for example "Jane Doe  ·  EPUB  ·  1.4
                // MB  ·  37% read".
                DsListRow(
                    title = book.item.title,
                    subtitle = listOf(
                        book.item.author,
                        book.ext.uppercase(),
                        fmtSize(book.bytes),
                        if (frac > 0f) "${(frac * 100).toInt()}% read" else null,
                    ).filterNotNull().filterNot(String::isBlank).joinToString("  ·  "),
                    leading = { BookCover(book.item, Modifier.size(Ds.size.iconButton)) },
                    trailing = {
                        DsIconButton({ confirm = book }, "Delete ${book.item.title} from this phone", icon = DsIcons.delete)
                    },
                    onClick = { open(book) },
                )
            }
        }
    }
    // The dialog arguments are positional here: the title, the dismiss action, the confirm label,
    // then the confirm action.
    confirm?.let { book ->
        DsDialog(
            "Delete this book?",
            { confirm = null },
            "Delete",
            {
                // The file is deleted before the dialog state is cleared. BookFiles updates its
                // list, so the row disappears on the next recomposition.
                BookFiles.delete(book.id)
                confirm = null
                snack.say("Deleted " + book.item.title)
            },
            body = book.item.title + " is removed from this phone. Your reading position is kept.",
            destructive = true,
        )
    }
}

/**
 * When the document picker is cancelled it returns an empty list, so nothing is imported.
 * Otherwise the import runs in the given scope, off the click handler.
 */
private fun libraryPickerResult(
    scope: CoroutineScope,
    snack: DsSnack,
    context: Context,
    list: List<Uri>
) {
    if (!list.isEmpty()) {
        scope.launch { importPickedBooks(snack, list, context) }
    }
}

/**
 * Adds one card per local book and then one per web entry to a lazy list. A local book's reading
 * bar comes from its progress entry and its ring from any running download.
 */
private fun libraryItemsSection(
    localBooks: List<Pair<LocalBook, *>>,
    webEntries: List<WebBooks.Entry>,
    onOpenLocal: (LocalBook) -> Unit,
    downloads: State<Map<String, Dl>>,
    onOpenWeb: (BookItem) -> Unit,
    scope: LazyListScope
) {
    scope.items(localBooks, key = { libraryBookKey(it) }) { pair ->
        val book = pair.first
        // The second element of the pair is untyped, so the progress is read only when it is a
        // BookProgress.P. Anything else leaves the reading bar off.
        ShelfCard(book.item, (pair.second as? BookProgress.P)?.overall, true, downloads.libraryMapValue()[book.id]?.fraction) { onOpenLocal(book) }
    }
    scope.items(webEntries, key = { webBookKey(it) }) { entry ->
        ShelfCard(entry.item, null, false, null) { onOpenWeb(entry.item) }
    }
}

private fun libraryBookKey(pair: Pair<LocalBook, *>): Any = pair.first.id

/**
 * Lazy list keys must be unique across all items in the list. The "w" prefix keeps a web entry
 * from clashing with a local book that has the same id.
 */
private fun webBookKey(entry: WebBooks.Entry): Any = "w" + entry.item.id

/**
 * Increments the counter by one. Because it writes a MutableIntState, any effect keyed on that
 * value restarts.
 */
private fun bumpLibraryCounter(state: MutableIntState) {
    setLibraryCounter(state, libraryCounterValue(state) + 1)
}

/**
 * Adds one card per shelf item, marking an item as saved when a local book has the same id and
 * showing its download ring if one is running.
 */
private fun shelfItems(
    shelf: BookShelf,
    localBooks: List<Pair<LocalBook, *>>,
    onOpen: (BookItem) -> Unit,
    downloads: State<Map<String, Dl>>,
    scope: LazyListScope
) {
    val items: List<BookItem> = shelf.items
    scope.items(items, key = { shelfItemKey(it) }) { item ->
        ShelfCard(item, null, localBooks.any { it.first.id == item.id }, downloads.libraryMapValue()[item.id]?.fraction) { onOpen(item) }
    }
}

private fun shelfItemKey(item: BookItem): Any = item.id

// Emits a different value first so the same query is delivered again.
private fun queryInput(onQueryChange: (String) -> Unit, string: String) {
    // Sending the same string twice in a row would not change state holding that string, so no
    // observer would rerun. The padded value in between forces the change.
    onQueryChange("$string ")
    onQueryChange(string)
}

private fun selectItem(onSelect: (BookItem) -> Unit, item: BookItem) {
    onSelect(item)
}

/**
 * A new search is refused while one is loading, so a second tap cannot start an overlapping
 * request or append the same page twice.
 */
private fun searchIfIdle(
    model: SearchModel,
    scope: CoroutineScope,
    query: String,
    source: String,
    filter: String,
    page: Int,
    append: Boolean
) {
    if (!model.loading) {
        scope.launch { runSearch(model, query, source, filter, page, append) }
    }
}

private fun libraryShelvesValue(state: MutableState<List<BookShelf>>): List<BookShelf> = state.value

private fun setLibraryShelves(state: MutableState<List<BookShelf>>, list: List<BookShelf>) {
    state.value = list
}

private fun libraryQueryValue(state: MutableState<String>): String = state.value

private fun setLibraryQuery(state: MutableState<String>, string: String) {
    state.value = string
}

private fun libraryItemsValue(state: MutableState<List<BookItem>>): List<BookItem> = state.value

private fun setLibraryItems(state: MutableState<List<BookItem>>, list: List<BookItem>) {
    state.value = list
}

private fun libraryCounterValue(state: MutableIntState): Int = state.intValue

private fun setLibraryCounter(state: MutableIntState, value: Int) {
    state.intValue = value
}

/**
 * Reading value in composition subscribes the caller to download changes, so the rings update as
 * bytes arrive.
 */
internal fun State<Map<String, Dl>>.libraryMapValue(): Map<String, Dl> = value

/**
 * Shows today's reading minutes, the streak and the reading speed as three equal tiles.
 */
@Composable
private fun ReadingStats() {
    val stats = BookStats
    // tick is used as the remember key, so the minutes and streak are recomputed only when
    // BookStats bumps it, not on every recomposition.
    val tick = stats.tick
    val todayMinutes = remember(tick) { stats.todayMinutes() }
    val streak = remember(tick) { stats.streak() }
    // The whole row stays hidden until there is either some reading today or a streak. The speed
    // alone does not show it.
    if (todayMinutes > 0 || streak > 0) {
        val rowModifier = Modifier.fillMaxWidth(1.0f)
        Row(
            modifier = rowModifier,
            horizontalArrangement = Arrangement.spacedBy(Ds.space.s),
            verticalAlignment = Alignment.CenterVertically
        ) {
            val pairs = arrayOf(
                Pair("Today", "$todayMinutes min"),
                Pair("Streak", streak.plural("day", "days")),
                Pair("Speed", "${stats.wpm()} wpm")
            )
            val list = pairs.asList()
            for (pair in list) {
                val label = pair.component1()
                val value = pair.component2()
                // Each tile gets the label and value as one phrase, such as "Today, 12 min", so it
                // is read out as a single item.
                DsTile(null, "$label, $value", Modifier.weight(1.0f, true)) {
                    DsStat(
                        value,
                        label,
                        valueStyle = Ds.type.title3.merge(Kit.tabular)
                    )
                }
            }
        }
    }
}

/**
 * A section title with an optional smaller subtitle. It is marked as a heading so accessibility
 * services can jump between sections.
 */
@Composable
internal fun SectionHead(title: String, subtitle: String?) {
    val fullWidth = Modifier.fillMaxWidth(1.0f)
    val space = Ds.space
    val padded = fullWidth.padding(top = space.m, bottom = space.xs)
    val headerModifier = padded.semantics { heading() }
    Column(
        modifier = headerModifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        val type = Ds.type
        val title3 = type.title3
        Text(title, style = title3)
        if (subtitle != null) {
            val footnote = type.footnote
            Text(
                text = subtitle,
                color = textLo,
                style = footnote
            )
        }
    }
}

private val lambda1: @Composable LazyItemScope.() -> Unit = { BooksTab() }
private val lambda2: @Composable () -> Unit = { DsLeadingTile(DsIcons.add, color = violet) }
private val lambda3: @Composable () -> Unit = { DsLeadingTile(DsIcons.book, color = violet) }
/**
 * Three shimmer lines at 40%, 100% and 80% width make a placeholder shaped like a title and two
 * text lines. listSkeletonRows repeats it once per row.
 */
private val lambda4: @Composable ColumnScope.() -> Unit = { DsShimmer(lines = 3, widths = listOf(0.4f, 1f, 0.8f)) }
private val lambda5: @Composable ColumnScope.() -> Unit = { DsShimmer(lines = 4, widths = listOf(0.5f, 1f, 0.8f, 0.6f)) }

/** One book on a shelf: its cover with the reading bar, the saved badge and the download ring. */
@Composable
private fun ShelfCard(item: BookItem, overall: Float?, imported: Boolean, fraction: Float?, onClick: () -> Unit) {
    Column(
        Modifier.width(Ds.size.row * 2).dsPressable(onClick = onClick, shape = Ds.shape.small),
        verticalArrangement = Arrangement.spacedBy(Ds.space.xs),
    ) {
        // The names swap here. The card's overall reading fraction becomes the cover's bottom bar,
        // and its download fraction becomes the cover's progress ring.
        BookCover(item, Modifier.fillMaxWidth(), fraction = overall, borrowed = imported, progress = fraction)
        Text(item.title, color = textHi, overflow = TextOverflow.Ellipsis, maxLines = 2, style = Ds.type.caption)
    }
}

/** Decoded covers by URL, kept within a byte budget, fetched off the main thread. */
internal object CoverCache {
    /**
     * The cache limit counts bytes, not entries, because sizeOf reports each bitmap at four bytes
     * per pixel. A 300×450 cover costs 540,000 bytes, so about fifteen such covers fit in the 8
     * MiB before the least recently used are evicted.
     */
    val lru = object : LruCache<String, ImageBitmap>(8 * 1024 * 1024) {
        override fun sizeOf(key: String, value: ImageBitmap): Int = value.width * value.height * 4
    }
    /**
     * The HTTP client is built on the first cover load and then reused for all later ones.
     */
    val httpClient by lazy { OkHttpClient() }

    suspend fun load(url: String): ImageBitmap? {
        // A hit returns at once without switching threads. A miss fetches on the IO dispatcher so
        // the network call and decoding stay off the main thread.
        lru[url]?.let { return it }
        val cover = withContext(Dispatchers.IO) {
            // Any failure, whether a bad URL, a network error, an empty body or a failed decode,
            // ends as null instead of throwing into the composable.
            runCatching {
                httpClient.newCall(Request.Builder().url(url).build()).execute().use { it.body?.bytes()?.decodeSampled() }
            }.getOrNull()
        }
        // Only successful loads are cached, so a failed cover is fetched again the next time it is
        // drawn.
        if (cover != null) lru.put(url, cover)
        return cover
    }
}

/**
 * Turns a byte count into a short size using 1024 steps. For example, 1023 gives "1023 B" and 1536
 * gives "1 KB" because of integer division. 5,500,000 gives "5.2 MB". Locale.US keeps a dot as the
 * decimal mark on every device.
 */
internal fun fmtSize(bytes: Long): String = when {
    bytes < 1024 -> "$bytes B"
    bytes < 1024 * 1024 -> "${bytes / 1024} KB"
    bytes < 1024L * 1024 * 1024 -> "%.1f MB".format(Locale.US, bytes / (1024.0 * 1024))
    else -> "%.2f GB".format(Locale.US, bytes / (1024.0 * 1024 * 1024))
}

/** The line under a download: its error, that it waits on the server, or how far it got. */
internal fun dlText(dl: Dl): String = when (dl.phase) {
    "error" -> dl.message ?: "Download failed"
    "paused" -> "Paused at ${(dl.fraction * 100).toInt()}%"
    "server" -> "Preparing on the server  ·  ${(dl.fraction * 100).toInt()}%"
    else -> if (dl.total > 0) "${fmtSize(dl.done)} of ${fmtSize(dl.total)}" else fmtSize(dl.done)
}

// A soft drop shadow under a book cover.
private fun Modifier.bookShadow(): Modifier = shadow(Ds.space.xs, Ds.shape.small)

// Placeholder rows shown while a list loads: one three-line shimmer per row.
@Composable
private fun ColumnScope.listSkeletonRows(count: Int) {
    repeat(count) { lambda4() }
}

/**
 * Reads the item held in a selection state. The helpers below take that state so a callback always
 * acts on the item selected when it runs, not the one captured when it was built.
 */
internal fun selectedItem(state: MutableState<BookItem>): BookItem =
    state.value

private fun setSelectedItem(state: MutableState<BookItem>, value: BookItem) {
    state.value = value
}

private fun createIndexState(): MutableState<Int> =
    mutableStateOf(-1)

private fun indexValue(state: MutableState<Int>): Int =
    state.value

internal fun setIndexValue(state: MutableState<Int>, value: Int) {
    state.value = value
}

private fun createStringState(): MutableState<String?> =
    mutableStateOf(null)

private fun stringValue(state: MutableState<String?>): String? =
    state.value

internal fun setStringValue(state: MutableState<String?>, value: String?) {
    state.value = value
}

private fun isConfirmingDelete(state: MutableState<Boolean>): Boolean =
    state.value

private fun setConfirmingDelete(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * Passing a null format asks the caller to open the edition online, not to fetch a file.
 */
private fun saveEdition(
    onSaveBook: (BookItem, BookEdition, String?) -> Unit,
    edition: BookEdition,
    selectedState: MutableState<BookItem>,
) {
    onSaveBook.invoke(selectedItem(selectedState), edition, null)
}

/**
 * Passes the chosen file format along so the caller downloads or opens that file.
 */
private fun saveEditionFile(
    onSaveBook: (BookItem, BookEdition, String?) -> Unit,
    edition: BookEdition,
    f: String,
    selectedState: MutableState<BookItem>,
) {
    onSaveBook.invoke(selectedItem(selectedState), edition, f)
}

private fun askDelete(confirmDeleteState: MutableState<Boolean>) {
    setConfirmingDelete(confirmDeleteState, true)
}

private fun pauseDownload(selectedState: MutableState<BookItem>) {
    BookDl.pause(selectedItem(selectedState).id)
}

/**
 * Starts or resumes the download for the selected item and confirms it with a snackbar.
 */
private fun startDownload(
    edition: BookEdition,
    f: String,
    snack: DsSnack,
    selectedState: MutableState<BookItem>,
) {
    BookDl.start(selectedItem(selectedState), edition, f)
    snack.say("Download started")
}

private fun saveReadLink(
    onSaveBook: (BookItem, BookEdition, String?) -> Unit,
    edition: BookEdition,
    selectedState: MutableState<BookItem>,
) {
    // Saves the edition with only its online reading link kept.
    onSaveBook.invoke(
        selectedItem(selectedState),
        edition.copy(formats = edition.formats.filter { it.key == "read_url" }),
        null
    )
}

/**
 * The request id is set before the media screen opens, so that screen can find which audiobook to
 * play when it starts.
 */
private fun openAudiobook(
    audio: AudiobookRef,
    context: Context,
) {
    MediaRepo.openRequest.value = audio.id
    openLauncher(context, "media")
}

private fun dismissDelete(confirmDeleteState: MutableState<Boolean>) {
    setConfirmingDelete(confirmDeleteState, false)
}

/**
 * Removes the file, closes the confirmation and confirms with a snackbar, in that order.
 */
private fun deleteBook(
    book: LocalBook,
    snack: DsSnack,
    confirmDeleteState: MutableState<Boolean>,
) {
    BookFiles.delete(book.id)
    setConfirmingDelete(confirmDeleteState, false)
    snack.say("Deleted")
}

/**
 * One search result row: a small cover with its download ring, the title, the author and year,
 * source badges and the available formats.
 */
@Composable
private fun BookRow(
    item: BookItem,
    isSaved: Boolean,
    isSelected: Boolean,
    onClick: () -> Unit,
) {
    val shape = Ds.shape
    val pressable = Modifier.fillMaxWidth(1.0F).dsPressable(
        onClick = onClick,
        pressedScale = 0.985F,
        shape = shape.medium
    )
    // The tint is added before the padding, so it covers the whole row including its inner
    // spacing.
    val background = if (isSelected) pressable.background(violet.copy(alpha = 0.12F), shape.medium) else pressable
    val s = Ds.space
    Row(
        modifier = background.padding(s.s),
        horizontalArrangement = Arrangement.spacedBy(s.m),
    ) {
        // Each row collects the download state itself, so only rows whose book is downloading show
        // a ring.
        val download = BookDl.state.collectAsState().value[item.id]
        BookCover(
            item,
            Modifier.size(Ds.size.row),
            progress = download?.fraction,
        )
        Column(
            modifier = Modifier.weight(1.0F, true),
            verticalArrangement = Arrangement.spacedBy(s.xs),
        ) {
            Text(
                item.title,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = Ds.type.body,
            )
            // Blank fields are dropped, so a book with no year shows only the author, with no
            // stray separator.
            val meta = listOf(item.author, item.year).filter { !it.isBlank() }
            Text(
                meta.joinToString("  \u00b7  "),
                color = textLo,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = Ds.type.secondary,
            )
            Row(
                horizontalArrangement = Arrangement.spacedBy(Ds.space.s),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // At most three source badges are shown, to keep the row on one line.
                for (source in item.sources.take(3)) {
                    DsBadge(text = sourceLabel(source), color = info)
                }
                if (item.allBorrow) DsBadge(text = "Borrow", color = warn)
                if (isSaved) DsBadge(text = "Saved", color = ok)
            }
            // The formats come from the best edition only. Locale.ROOT keeps uppercasing the same
            // whatever the device language is.
            val fileFormats = item.bestEdition.fileFormats
            if (!fileFormats.isEmpty()) {
                Text(
                    fileFormats.joinToString(" \u00b7 ") { it.uppercase(Locale.ROOT) },
                    color = textLo,
                    style = Ds.type.caption,
                )
            }
        }
    }
}

/**
 * The top level of the books tab. It holds which book is selected, which local book is open in the
 * reader, and which book is waiting for its download, and it lays out either two panes or one pane
 * with a sheet.
 */
@Composable
fun BooksTab() {
    val ctx = LocalContext.current
    val snack = LocalDsSnackbar.current
    // 600dp or more of window width switches to the side-by-side layout.
    val wide = rememberDsWindow().widthDp >= 600
    var query by rememberSaveable { mutableStateOf("") }
    var category by rememberSaveable { mutableStateOf("") }
    var source by rememberSaveable { mutableStateOf("all") }
    // selId picks the book shown in detail, readId the local file open in the offline reader, and
    // pendingRead a book whose file is still downloading. All of them survive recreation.
    var selId by rememberSaveable { mutableStateOf<String?>(null) }
    var readId by rememberSaveable { mutableStateOf<String?>(null) }
    var pendingRead by rememberSaveable { mutableStateOf<String?>(null) }
    var gita by rememberSaveable { mutableStateOf(false) }
    val locals by BookFiles.list.collectAsState()
    // The local file list is loaded once on the IO dispatcher. locals then updates from
    // BookFiles.list.
    LaunchedEffect(Unit) { withContext(Dispatchers.IO) { BookFiles.load() } }
    DisposableEffect(Unit) { BooksRepo.screens.incrementAndGet(); BooksTabDisposable() }
    // Requests from elsewhere in the app to open a specific book.
    LaunchedEffect(Unit) {
        // An outside request closes the Gita view and any open reader, so the requested book's
        // detail is what the user sees.
        BooksRepo.openRequest.collect { id ->
            gita = false
            selId = id
            readId = null
        }
    }
    // Opens a book waiting to be read as soon as its file shows up locally.
    LaunchedEffect(locals, pendingRead) {
        // This runs again whenever the local list changes. When the awaited file arrives, the
        // reader opens and the pending marker is cleared, so it opens only once.
        val id = pendingRead
        if (id != null && locals.any { it.id == id }) {
            readId = id
            pendingRead = null
        }
    }

    // The selected book is looked up from BooksRepo by id. It is null when nothing is selected or
    // the id is not known there.
    val sel = BooksRepo.find(selId)
    val book = locals.firstOrNull { it.id == readId }

    // This holds the book, the URL and the start page of the web reader. It is not saved, so the
    // web reader does not reopen after the activity is recreated.
    var reading by remember { mutableStateOf<Triple<BookItem, String, Int>?>(null) }

    // The page always starts at 0; progress goes back through WebBooks.put.
    val openWeb: (BookItem, String) -> Unit = { item, url ->
        reading = Triple(item, url, 0)
    }
    // A web read opens the reader at once. An offline read opens the file if it is already local,
    // and otherwise waits for it through pendingRead.
    val onRead: (BookItem, String, Boolean) -> Unit = { item, url, offline ->
        when {
            !offline -> openWeb(item, url)
            locals.any { it.id == item.id } -> readId = item.id
            else -> pendingRead = item.id
        }
    }
    // Wires BookDetail's read callback. Both null and "ONLINE" mean read in the browser view, and
    // any other value is a file format to download and open.
    val detail: @Composable (BookItem) -> Unit = { item ->
        // A format asks for the file: it is fetched when missing and opens once it is on the phone.
        BookDetail(item, locals.firstOrNull { it.id == item.id }, { book, edition, fmt ->
            if (fmt == null || fmt == "ONLINE") {
                // An edition without a browser URL does nothing here, which matches BookDetail
                // disabling Read in that case.
                edition.browserUrl?.let { onRead(book, it, false) }
            } else {
                // The download starts only when no local copy exists. The empty URL is ignored
                // because the offline path never reads it.
                if (locals.none { it.id == book.id }) BookDl.start(book, edition, fmt)
                onRead(book, "", true)
            }
        }, { selId = null })
    }

    if (wide) {
        // Master-detail pair sharing one height.
        val paneHeight = (LocalConfiguration.current.screenHeightDp - 232).coerceAtLeast(420).dp
        // The pane height follows the screen height minus 232dp, with a floor of 420dp. An 800dp
        // screen gives 568dp, and a 600dp screen gives 420dp instead of 368dp.
        Row(
            Modifier.fillMaxWidth().height(paneHeight),
            horizontalArrangement = Arrangement.spacedBy(Ds.space.m),
        ) {
            // The list takes 42% of the width and the detail 58%. Tapping a book only sets selId,
            // and the right pane follows.
            DsPane(Modifier.weight(0.42f).fillMaxHeight()) {
                LibraryPane(
                    query, { query = it },
                    category, { category = it },
                    source, { source = it },
                    locals,
                    selId ?: "", { selId = it.id },
                    { gita = true },
                    { readId = it.id },
                    { entry -> openWeb(entry.item, entry.url) },
                )
            }
            DsPane(Modifier.weight(0.58f).fillMaxHeight()) {
                // The Gita view wins over a selected book. With neither, the right pane stays
                // empty.
                when {
                    gita -> GitaPane({ gita = false })
                    sel != null -> detail(sel)
                }
            }
        }
    } else {
        if (gita) {
            GitaPane({ gita = false })
        } else {
            LibraryPane(
                query, { query = it },
                category, { category = it },
                source, { source = it },
                locals,
                selId ?: "", { selId = it.id },
                { gita = true },
                { readId = it.id },
                { entry -> openWeb(entry.item, entry.url) },
            )
        }
        // The detail sheet is hidden while a local book is open, so it does not sit under the
        // reader dialog.
        if (sel != null && book == null) {
            DsSheet({ selId = null }) {
                detail(sel)
            }
        }
    }
    if (book != null) {
        // The reader dialog turns off the platform's default width so it can span the full screen.
        // Dismissing it clears readId.
        Dialog(
            onDismissRequest = { readId = null },
            properties = DialogProperties(usePlatformDefaultWidth = false),
        ) {
            OfflineReader(book, { readId = null })
        }
    }
    // The web reader reports the page and position back through WebBooks.put. That is how the
    // "Continue reading" row learns about web books.
    reading?.let { (item, url, page) ->
        WebReaderDialog(
            item.title,
            url,
            page,
            { page: String, current: Int -> WebBooks.put(item, page, current) },
            { reading = null },
        )
    }
}

/**
 * Lists the library. With no filters it shows reading stats, books in progress, the shelves and
 * the books on the phone. With a query, category or source set, it shows paged search results. The
 * filters are owned by the caller and changed through the callbacks.
 */
@Composable
fun LibraryPane(
    query: String,
    onQueryChange: (String) -> Unit,
    cat: String,
    onCatChange: (String) -> Unit,
    src: String,
    onSrcChange: (String) -> Unit,
    localBooks: List<LocalBook>,
    selectedId: String,
    onBookClick: (BookItem) -> Unit,
    onGita: () -> Unit,
    onLocalClick: (LocalBook) -> Unit,
    onWebClick: (WebBooks.Entry) -> Unit
) {
    val scope = rememberCoroutineScope()
    val free = BookPrefs.freeOnly

    val searchModel = remember { SearchModel() }
    // Any filter switches from browsing to search. A source of "all" counts as no filter.
    val searching = query.isNotBlank() || cat.isNotBlank() || src != "all"

    // A null shelves value means not loaded yet. The error text is kept apart so loaded shelves
    // can stay visible if a later reload fails.
    var shelves by remember { mutableStateOf<List<BookShelf>?>(null) }
    var shelfError by remember { mutableStateOf<String?>(null) }
    var serverLib by remember { mutableStateOf<List<BookItem>>(emptyList()) }
    // Bumping reload repeats the shelf load, and bumping retry repeats the search, because each
    // counter is a key of its effect.
    var reload by remember { mutableIntStateOf(0) }
    var retry by remember { mutableIntStateOf(0) }
    // The load-more job is kept so a new search can cancel it before it appends an old page to new
    // results.
    var moreJob by remember { mutableStateOf<Job?>(null) }
    val downloads by BookDl.state.collectAsState()
    val tick = BookProgress.tick

    LaunchedEffect(reload) {
        shelfError = null
        try {
            // The first load passes false. Every retry passes true, because reload is then above
            // 0.
            shelves = BooksRepo.shelves(reload > 0)
            serverLib = BooksRepo.serverLibrary()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            shelfError = e.message ?: "Could not load the shelves"
        }
    }

    LaunchedEffect(query, cat, src, free, retry) {
        // A pending load-more is cancelled first, even when the filters were just cleared.
        moreJob?.cancel()
        // Clearing every filter leaves the last results in searchModel. They are hidden because
        // the browse view is shown instead.
        if (!searching) return@LaunchedEffect
        // Debounce typing before hitting the catalogue
        if (query.isNotBlank()) delay(350)
        // Only typed queries wait 350ms. A new keystroke restarts the effect and cancels the wait,
        // so only the last query is sent. Chip changes search at once.
        searchModel.loading = true
        searchModel.error = null
        try {
            // Page 1 replaces the items. Load more appends later pages to them.
            val page = BooksRepo.search(query.trim(), src, cat, "", 1, free)
            searchModel.items = page.items
            searchModel.next = page.next
            searchModel.total = page.total
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            searchModel.error = e.message ?: "Search failed"
        }
        searchModel.loading = false
    }

    Column(
        Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(Ds.space.S),
        horizontalAlignment = Alignment.Start
    ) {
        DsSearchField(
            query,
            onQueryChange,
            Modifier.fillMaxWidth(),
            "Search every library"
        )

        val ctx = LocalContext.current
        val snack = LocalDsSnackbar.current
        // The picker allows several documents. Importing runs in the pane's scope so it is not
        // tied to the click.
        val filePicker = rememberLauncherForActivityResult(ActivityResultContracts.OpenMultipleDocuments()) { uris: List<Uri> ->
            if (uris.isNotEmpty()) {
                scope.launch { importPickedBooks(snack, uris, ctx) }
            }
        }
        DsInsetGroup {
            // The picker is limited to EPUB, FictionBook, plain text and HTML files.
            DsButton(
                text = "Open a book from your device",
                onClick = {
                    filePicker.launch(arrayOf(
                        "application/epub+zip",
                        "application/x-fictionbook+xml",
                        "application/x-fictionbook",
                        "text/plain",
                        "text/html"
                    ))
                },
                modifier = Modifier.fillMaxWidth(),
                style = DsButtonStyle.Tonal,
                glyph = "\uD83D\uDCDD"
            )
        }

        DsChipRow {
            CategoryChips(cat, onCatChange)
        }
        DsChipRow {
            SourceChips(free, src, onSrcChange)
        }

        // The hint appears only when BooksRepo reports it is showing sample data in place of the
        // server's.
        if (BooksRepo.usingMock) DsHint(
            "Showing sample books: the server catalogue did not answer.",
            color = warn
        )

        // The downloading group appears only while BookDl has entries.
        if (downloads.isNotEmpty()) DsInsetGroup(header = "Downloading") {
            LibraryRows(BookDl.state.collectAsState())
        }

        // The Gita entry is shown only for the scriptures category with no text query.
        if (cat == "scriptures" && query.isBlank()) {
            DsInsetGroup {
                DsGroupRow(
                    title = "Bhagavad Gita",
                    subtitle = "18 chapters, verse by verse with translations and commentary",
                    leading = { Text("\uD83D\uDD49") },
                    chevron = true,
                    onClick = onGita
                )
            }
        }

        if (!searching) {
            // Started books are those with some progress but below 98%, so a book read to 0.985
            // counts as finished and drops out. The newest progress comes first.
            val inProgress = remember(localBooks, tick) {
                localBooks.mapNotNull { b ->
                    val p = BookProgress.get(b.id)
                    if (p != null && p.overall > 0f && p.overall < 0.98f) b to p else null
                }.sortedByDescending { it.second.at }
            }
            ReadingStats()
            // At most eight web books are shown. Both lists recompute when BookProgress bumps
            // tick.
            val webBooks = remember(tick) { WebBooks.list().take(8) }
            if (inProgress.isNotEmpty() || webBooks.isNotEmpty()) {
                SectionHead("Continue reading", null)
                LazyRow {
                    items(inProgress) { (book, progress) ->
                        ShelfCard(book.item, progress.overall, true, downloads[book.id]?.fraction) { onLocalClick(book) }
                    }
                    items(webBooks) { entry ->
                        ShelfCard(entry.item, null, false, null) { onWebClick(entry) }
                    }
                }
            }
            val shelvesList = shelves
            // The error replaces the shelves only when none have loaded yet. After a successful
            // load, a failed reload keeps the old shelves.
            if (shelvesList == null && shelfError != null) {
                DsError(shelfError ?: "", onRetry = { reload++ }, title = "The shelves did not load")
            } else if (shelvesList == null) {
                Panel(padded = false) { listSkeletonRows(6) }
            } else {
                // The server shelf is added last, and only when the server library has books.
                val allShelves = shelvesList + if (serverLib.isNotEmpty())
                    listOf(BookShelf("server", "On your server", "Stored for you, ready to download", serverLib))
                else emptyList()
                allShelves.forEach { shelf ->
                    key(shelf.id) {
                        SectionHead(shelf.title, shelf.subtitle.ifBlank { null })
                        LazyRow {
                            // A shelf book counts as saved when a local file has the same id.
                            items(shelf.items) { book ->
                                ShelfCard(book, null, localBooks.any { it.id == book.id }, downloads[book.id]?.fraction) {
                                    onBookClick(book)
                                }
                            }
                        }
                    }
                }
            }
            if (localBooks.isNotEmpty()) {
                DownloadedList(localBooks, onLocalClick)
            }
        } else {
            when {
                // The skeleton shows only while the first page loads. During load more, the
                // current results stay on screen.
                searchModel.loading && searchModel.items.isEmpty() -> Panel(padded = false) { listSkeletonRows(6) }
                // An error replaces the list only when nothing has loaded. A failed load more
                // keeps the results, and the button can be pressed again.
                searchModel.error != null && searchModel.items.isEmpty() -> DsError(
                    searchModel.error ?: "",
                    onRetry = { retry++ },
                    title = "Search did not work"
                )
                // The empty-state advice depends on the Free only preference, since that filter
                // alone can hide every result.
                searchModel.items.isEmpty() -> DsEmpty(
                    icon = "\uD83D\uDD0E",
                    title = "No books found",
                    body = if (free) "Try turning off Free only, or another source." else "Try fewer words, or another source."
                )
                else -> {
                    Text(
                        text = searchModel.total.plural("book", "books"),
                        modifier = Modifier.padding(horizontal = Ds.space.xs),
                        color = textLo,
                        style = Ds.type.secondary
                    )
                    searchModel.items.forEach { book ->
                        key(book.id) {
                            BookRow(
                                item = book,
                                isSaved = localBooks.any { it.id == book.id },
                                isSelected = book.id == selectedId,
                                onClick = { onBookClick(book) }
                            )
                        }
                    }
                    // The button appears only while the last page reported a next page.
                    searchModel.next?.let { next ->
                        DsButton(
                            text = if (searchModel.loading) "Loading..." else "Load more",
                            onClick = {
                                if (searchModel.loading) return@DsButton
                                searchModel.loading = true
                                moreJob = scope.launch {
                                    // This runs in the pane's scope, so the request survives
                                    // recompositions. It is stored in moreJob so the next search
                                    // can cancel it.
                                    try {
                                        val page = BooksRepo.search(query.trim(), src, cat, "", next, free)
                                        // The new page is appended to the current list, and next
                                        // and total come from the newest page.
                                        searchModel.items = searchModel.items + page.items
                                        searchModel.next = page.next
                                        searchModel.total = page.total
                                    } catch (e: CancellationException) {
                                        throw e
                                    } catch (e: Exception) {
                                        searchModel.error = e.message ?: "Search failed"
                                    }
                                    searchModel.loading = false
                                }
                            },
                            modifier = Modifier.fillMaxWidth(),
                            style = DsButtonStyle.Tonal
                        )
                    }
                }
            }
        }
    }
}

package `fun`.harshit.studylauncher.ui

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsChip
import `fun`.harshit.core.ds.DsChipRow
import `fun`.harshit.core.ds.DsEmpty
import `fun`.harshit.core.ds.DsError
import `fun`.harshit.core.ds.DsGroupRow
import `fun`.harshit.core.ds.DsHint
import `fun`.harshit.core.ds.DsInsetGroup
import `fun`.harshit.core.ds.DsSearchField
import `fun`.harshit.core.ds.LocalDsSnackbar
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.core.ds.warn
import `fun`.harshit.studylauncher.data.BookDl
import `fun`.harshit.studylauncher.data.BookItem
import `fun`.harshit.studylauncher.data.BookPrefs
import `fun`.harshit.studylauncher.data.BookProgress
import `fun`.harshit.studylauncher.data.BookShelf
import `fun`.harshit.studylauncher.data.BooksRepo
import `fun`.harshit.studylauncher.data.LocalBook
import `fun`.harshit.studylauncher.data.WebBooks
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object BooksUiKt {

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
        // Read on each composition and used as an effect key, so toggling Free only reruns the
        // search.
        val free = BookPrefs.freeOnly

        val searchModel = remember { SearchModel() }
        // Searching mode means any filter is set: non-blank text, a category, or a source other
        // than "all".
        val searching = query.isNotBlank() || cat.isNotBlank() || src != "all"

        var shelves by remember { mutableStateOf<List<BookShelf>?>(null) }
        var shelfError by remember { mutableStateOf<String?>(null) }
        var serverLib by remember { mutableStateOf<List<BookItem>>(emptyList()) }
        var reload by remember { mutableIntStateOf(0) }
        val downloads by BookDl.state.collectAsState()
        val tick = BookProgress.tick

        LaunchedEffect(reload) {
            shelfError = null
            try {
                // The flag is true only after a retry from the error panel, since reload starts at
                // 0.
                shelves = BooksRepo.shelves(reload > 0)
                serverLib = BooksRepo.serverLibrary()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // Shelves are set only on success, so a failed retry keeps any shelves already
                // loaded.
                shelfError = e.message ?: "Could not load the shelves"
            }
        }

        // A change to any key cancels the running search, including its delay, and starts a new
        // one; this is what makes the pause below a debounce.
        LaunchedEffect(query, cat, src, free) {
            // With nothing to search, earlier results stay in searchModel and the shelves are
            // shown instead.
            if (!searching) return@LaunchedEffect
            // Debounce typing before hitting the catalogue
            if (query.isNotBlank()) delay(350)
            searchModel.loading = true
            searchModel.error = null
            try {
                val page = BooksRepo.search(query.trim(), src, cat, "", 1, free)
                // The first page replaces the list, so a new query never mixes with old results.
                searchModel.items = page.items
                searchModel.next = page.next
                searchModel.total = page.total
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                searchModel.error = e.message ?: "Search failed"
            }
            // Only reached when not cancelled; a cancelled run leaves loading as it was, for the
            // next run to reset.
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
            val filePicker = rememberLauncherForActivityResult(h.b_2(2)) { uris: List<Uri> ->
                if (uris.isNotEmpty()) {
                    // The import runs in the composition scope and is cancelled if this pane
                    // leaves composition.
                    scope.launch { BooksRepo.importLocal(ctx, uris, snack) }
                }
            }
            DsInsetGroup(gap = 0.dp) {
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
                    leadingEmoji = "\uD83D\uDCDD"
                )
            }

            DsChipRow {
                quickCategories.forEach { id ->
                    DsChip(BooksRepo.categoryLabel(id), { onCatChange(id) }, selected = cat == id)
                }
            }
            DsChipRow {
                sourceChips.forEach { (id, label) ->
                    DsChip(label, { onSrcChange(id) }, selected = src == id)
                }
                DsChip("Free only", { BookPrefs.freeOnly = !free }, selected = free)
            }

            if (BooksRepo.usingMock) DsHint(
                "Showing sample books: the server catalogue did not answer.",
                color = warn
            )

            if (downloads.isNotEmpty()) DsInsetGroup(title = "Downloading", gap = 0.dp) {
                DownloadingRows(downloads)
            }

            // The Gita row is shown only for the scriptures category with no search text.
            if (cat == "scriptures" && query.isBlank()) {
                DsInsetGroup(gap = 0.dp) {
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
                // Keyed on tick so progress is re-read when it changes.
                val inProgress = remember(localBooks, tick) {
                    localBooks.mapNotNull { b ->
                        val p = BookProgress.get(b.id)
                        // Only books that are started but not finished count; an overall of 0.98
                        // or more is treated as done. The largest at comes first.
                        if (p != null && p.overall > 0f && p.overall < 0.98f) b to p else null
                    }.sortedByDescending { it.second.at }
                }
                ReadingStats()
                // At most 8 web entries are shown.
                val webBooks = remember(tick) { WebBooks.list().take(8) }
                if (inProgress.isNotEmpty() || webBooks.isNotEmpty()) {
                    SectionHead("Continue reading", null)
                    LazyRow {
                        items(inProgress) { (book, progress) ->
                            ContinueCard(book, progress) { onLocalClick(book) }
                        }
                        items(webBooks) { entry ->
                            WebBookCard(entry, downloads) { onWebClick(entry) }
                        }
                    }
                }
                val shelvesList = shelves
                // The error panel appears only while no shelves exist; once shelves exist, later
                // errors are not shown over them.
                if (shelvesList == null && shelfError != null) {
                    // Bumping reload restarts the shelf effect, and a value above 0 passes true to
                    // shelves.
                    DsError(shelfError ?: "", onRetry = { reload++ }, title = "The shelves did not load")
                } else if (shelvesList == null) {
                    Panel(padded = false) { BooksUi.listSkeletonRows(6) }
                } else {
                    // The server shelf is added last, and only when it has items.
                    val allShelves = shelvesList + if (serverLib.isNotEmpty())
                        listOf(BookShelf("server", "On your server", "Stored for you, ready to download", serverLib))
                    else emptyList()
                    // Each shelf is keyed by id, so ids must be unique across allShelves,
                    // including "server".
                    allShelves.forEach { shelf ->
                        key(shelf.id) {
                            SectionHead(shelf.title, shelf.subtitle.ifBlank { null })
                            LazyRow {
                                items(shelf.items) { book ->
                                    BookCard(book, localBooks.any { it.id == book.id }, downloads) {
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
                    // The loading and error states replace the list only when it is empty. While
                    // "Load more" runs, or after it fails, the items already found stay visible.
                    searchModel.loading && searchModel.items.isEmpty() -> Panel(padded = false) { BooksUi.listSkeletonRows(6) }
                    searchModel.error != null && searchModel.items.isEmpty() -> DsError(
                        searchModel.error ?: "",
                        onRetry = { onQueryChange(query) },
                        title = "Search did not work"
                    )
                    searchModel.items.isEmpty() -> DsEmpty(
                        emoji = "\uD83D\uDD0E",
                        title = "No books found",
                        message = if (free) "Try turning off Free only, or another source." else "Try fewer words, or another source."
                    )
                    else -> {
                        Text(
                            text = "${searchModel.total} ${plural(searchModel.total, "book", "books")}",
                            modifier = Modifier.padding(horizontal = Ds.space.xs),
                            color = textLo,
                            style = Ds.type.secondary
                        )
                        searchModel.items.forEach { book ->
                            key(book.id) {
                                BookRow(
                                    book = book,
                                    downloaded = localBooks.any { it.id == book.id },
                                    reading = book.id == selectedId,
                                    onClick = { onBookClick(book) }
                                )
                            }
                        }
                        // A non-null next means another page exists; its value is the page number
                        // passed to search.
                        searchModel.next?.let { next ->
                            DsButton(
                                text = if (searchModel.loading) "Loading..." else "Load more",
                                onClick = {
                                    scope.launch {
                                        searchModel.loading = true
                                        try {
                                            val page = BooksRepo.search(query.trim(), src, cat, "", next, free)
                                            // Later pages are appended, and total and next are
                                            // taken from the newest page.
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
}

package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import `fun`.harshit.core.ds.DsDialog
import `fun`.harshit.core.ds.DsInsetGroup
import `fun`.harshit.core.ds.LocalDsSnackbar
import `fun`.harshit.studylauncher.data.BookDl
import `fun`.harshit.studylauncher.data.BookEdition
import `fun`.harshit.studylauncher.data.BookFiles
import `fun`.harshit.studylauncher.data.BookItem
import `fun`.harshit.studylauncher.data.BookProgress
import `fun`.harshit.studylauncher.data.BooksRepo
import `fun`.harshit.studylauncher.data.LocalBook
import `fun`.harshit.studylauncher.data.WebBooks

@Composable
fun BooksTab() {
    var query by rememberSaveable { mutableStateOf("") }
    var filter by rememberSaveable { mutableStateOf("") }
    var kind by rememberSaveable { mutableStateOf("all") }
    var detailId by rememberSaveable { mutableStateOf<String?>(null) }
    var openId by rememberSaveable { mutableStateOf<String?>(null) }
    var downloadingId by rememberSaveable { mutableStateOf<String?>(null) }
    var paste by rememberSaveable { mutableStateOf(false) }
    val local by BookFiles.state.collectAsState()
    val snack = LocalDsSnackbar.current
    val openExternally = rememberExternalOpener()

    // Counts the book screens that are showing right now.
    DisposableEffect(Unit) {
        BooksRepo.screens.incrementAndGet()
        onDispose { BooksRepo.screens.decrementAndGet() }
    }

    // The web book being read: the book, the page to load and where to scroll to.
    var reader by remember { mutableStateOf<Triple<BookItem, String, Int>?>(null) }

    val readOnWeb: (BookItem, BookEdition) -> Unit = { item, edition ->
        val start = WebBooks.startUrl(item, edition)
        if (start == null) {
            snack.say("This book has no web reader")
        } else {
            val saved = WebBooks.get(item.id)
            var url = start
            // A saved page replaces the start page only when its URL starts with "http"; otherwise
            // the reader opens at the edition's start page.
            if (saved != null && saved.url.startsWith("http")) url = saved.url
            // Only a saved web page carries a scroll position worth resuming.
            val resume = saved?.takeIf { it.url.startsWith("http") }
            // With nothing saved, or a saved URL not starting with "http", reading starts at
            // scroll 0.
            reader = Triple(item, url, resume?.scroll ?: 0)
        }
    }

    val getEdition: (BookItem, BookEdition, String?) -> Unit = { item, edition, link ->
        if (local.firstOrNull { it.id == item.id } != null) {
            openId = item.id
        } else if (edition.isBorrow()) {
            openExternally(item, edition)
        } else if (link != null) {
            BookDl.start(item, edition, link)
            // The detail screen receives this id as the book being downloaded.
            downloadingId = item.id
            snack.say("Getting " + item.title + ". It opens when it is ready.")
        } else {
            openExternally(item, edition)
        }
    }

    if (paste) {
        PasteLinkSheet(onClose = { paste = false })
    }
    LibraryPane(
        query = query,
        onQuery = { query = it },
        filter = filter,
        onFilter = { filter = it },
        kind = kind,
        onKind = { kind = it },
        local = local,
        onPick = { detailId = it.id },
        onPaste = { paste = true },
        onOpen = { openId = it.id },
        onBorrow = { item ->
            BooksRepo.remember(listOf(item))
            openExternally(item, item.bestEdition)
        },
    )
    // Copied to a local so the null check smart-casts; a delegated var cannot be smart-cast.
    val detail = detailId
    if (detail != null) {
        BookDetail(
            detail,
            downloading = downloadingId,
            onGet = getEdition,
            onReadOnWeb = readOnWeb,
            onBack = { detailId = null },
        )
    }
    val opened = openId
    if (opened != null) {
        // Shown whenever a local book is open, even while the detail screen is also showing.
        ReaderScreen(opened, onBack = { openId = null })
    }
    reader?.let { (item, url, scroll) ->
        WebBookReader(
            item,
            url,
            initialScroll = scroll,
            onScroll = { book, page, y -> WebBooks.put(book, page, y) },
            onClose = {
                reader = null
                BookProgress.bump()
            },
        )
    }
}

@Composable
private fun DownloadedList(list: List<LocalBook>, open: (LocalBook) -> Unit) {
    var confirm by remember { mutableStateOf<LocalBook?>(null) }
    val snack = LocalDsSnackbar.current
    DsInsetGroup(
        title = "On this phone",
        footer = "${list.size} ${plural(list.size, "book", "books")}  \u00b7  ${fmtSize(BookFiles.totalBytes())}",
        accent = 0,
    ) {
        list.forEachIndexed { index, book ->
            DownloadedRow(
                book,
                onOpen = { open(book) },
                onDelete = { confirm = book },
                divider = index < list.lastIndex,
            )
        }
    }
    confirm?.let { book ->
        DsDialog(
            "Delete this book?",
            { confirm = null },
            "Delete",
            {
                // Deletion happens only after the dialog is confirmed; dismissing it just clears
                // the pending book.
                BookFiles.delete(book.id)
                confirm = null
                snack.say("Deleted " + book.item.title)
            },
            text = book.item.title + " is removed from this phone. Your reading position is kept.",
            danger = true,
        )
    }
}

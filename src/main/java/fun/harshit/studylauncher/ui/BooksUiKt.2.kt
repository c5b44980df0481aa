package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsPane
import `fun`.harshit.core.ds.DsSheet
import `fun`.harshit.core.ds.LocalDsSnackbar
import `fun`.harshit.core.ds.rememberDsWindow
import `fun`.harshit.studylauncher.data.BookFiles
import `fun`.harshit.studylauncher.data.BookItem
import `fun`.harshit.studylauncher.data.BooksRepo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Composable
private fun BooksTab() {
    val ctx = LocalContext.current
    val snack = LocalDsSnackbar.current
    // Two panes side by side from 600dp of width upward.
    val wide = rememberDsWindow().widthDp >= 600
    var query by rememberSaveable { mutableStateOf("") }
    var category by rememberSaveable { mutableStateOf("") }
    var language by rememberSaveable { mutableStateOf("") }
    var selId by rememberSaveable { mutableStateOf<String?>(null) }
    var readId by rememberSaveable { mutableStateOf<String?>(null) }
    var pendingRead by rememberSaveable { mutableStateOf<String?>(null) }
    var gita by rememberSaveable { mutableStateOf(false) }
    val locals by BookFiles.list.collectAsState()
    // Runs once on entering composition, off the main thread.
    LaunchedEffect(Unit) { withContext(Dispatchers.IO) { BooksRepo.restore() } }
    DisposableEffect(Unit) { onDispose { } }
    // Requests from elsewhere in the app to open a specific book.
    LaunchedEffect(Unit) {
        BooksRepo.openRequest.collect { id ->
            gita = false
            selId = id
            // Clearing these makes the requested book's detail visible: the Gita pane would
            // otherwise take its place, and an open reader would hide the sheet.
            readId = null
        }
    }
    // Opens a book waiting to be read as soon as its file shows up locally.
    LaunchedEffect(locals, pendingRead) {
        val id = pendingRead
        if (id != null && locals.any { it.id == id }) {
            readId = id
            // Cleared so that later changes to locals do not reopen the book after the reader is
            // dismissed.
            pendingRead = null
        }
    }

    val sel = BooksRepo.find(selId)
    val book = locals.firstOrNull { it.id == readId }

    // Held with remember rather than rememberSaveable, so the web reader does not survive activity
    // recreation, unlike the ids above.
    var reading by remember { mutableStateOf<Triple<BookItem, String, Int>?>(null) }

    // The page always starts at 0; progress goes back through BooksRepo.savePage.
    val openWeb: (BookItem, String) -> Unit = { item, url ->
        reading = Triple(item, url, 0)
    }
    // Online reading opens the web reader. Offline reading opens the local file, or waits for it
    // through pendingRead.
    val onRead: (BookItem, String, Boolean) -> Unit = { item, url, offline ->
        when {
            !offline -> openWeb(item, url)
            locals.any { it.id == item.id } -> readId = item.id
            else -> pendingRead = item.id
        }
    }
    val detail: @Composable (BookItem) -> Unit = { item ->
        BookDetail(item, locals.any { it.id == item.id }, onRead, { selId = null })
    }

    if (wide) {
        // Master-detail pair sharing one height.
        val paneHeight = (LocalConfiguration.current.screenHeightDp - 232).coerceAtLeast(420).dp
        // Both panes share one height: the screen height minus 232dp, never below 420dp. An 800dp
        // screen gives 568dp; a 600dp screen gives 420dp.
        Row(
            Modifier.fillMaxWidth().height(paneHeight),
            horizontalArrangement = Arrangement.spacedBy(Ds.space.m),
        ) {
            DsPane(Modifier.weight(0.42f).fillMaxHeight()) {
                LibraryPane(
                    query, { query = it },
                    category, { category = it },
                    language, { language = it },
                    locals,
                    selId, { selId = it },
                    { gita = true },
                    { readId = it },
                    { item -> openWeb(item, item.url) },
                )
            }
            DsPane(Modifier.weight(0.58f).fillMaxHeight()) {
                // The Gita pane takes precedence over the selected book's detail.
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
                language, { language = it },
                locals,
                selId, { selId = it },
                { gita = true },
                { readId = it },
                { item -> openWeb(item, item.url) },
            )
        }
        // The sheet is skipped while an offline book is open, so the reader dialog is the only
        // overlay.
        if (sel != null && book == null) {
            DsSheet({ selId = null }) {
                detail(sel)
            }
        }
    }
    if (book != null) {
        Dialog(
            onDismissRequest = { readId = null },
            properties = DialogProperties(usePlatformDefaultWidth = false),
        ) {
            OfflineReader(book, { readId = null })
        }
    }
    reading?.let { (item, url, page) ->
        WebReaderDialog(
            item.title,
            url,
            page,
            { _: String, current: Int -> BooksRepo.savePage(item.id, current) },
            { reading = null },
        )
    }
}

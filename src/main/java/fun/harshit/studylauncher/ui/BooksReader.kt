/*
 * Hosts the offline book readers. OfflineReader sends PDF and CBZ files to the image reader. Any
 * other format is first loaded into a ReaderDoc off the main thread and then handed to PagedBody,
 * which shows one chapter at a time in a WebView driven through the page script's `bk` object. A
 * ReaderBridge carries page, tap, link, pinch and selection events back into the state that
 * PagedBody remembers. The free helpers below take those same state holders as parameters, so
 * chapter moves, read-aloud and bookmarks all change one shared set of state. Position and
 * annotations are written through BookProgress and BookAnnos as the reader moves, and the image
 * reader keeps rendered pages in a shared LRU cache.
 */
package `fun`.harshit.studylauncher.ui

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Bitmap
import android.util.LruCache
import android.view.WindowManager
import android.webkit.WebView
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ColorMatrix
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsChip
import `fun`.harshit.core.ds.DsChipRow
import `fun`.harshit.core.ds.DsEmpty
import `fun`.harshit.core.ds.DsField
import `fun`.harshit.core.ds.DsHint
import `fun`.harshit.core.ds.DsIcon
import `fun`.harshit.core.ds.DsIconButton
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.DsMenu
import `fun`.harshit.core.ds.DsMenuItem
import `fun`.harshit.core.ds.DsProgress
import `fun`.harshit.core.ds.DsSearchField
import `fun`.harshit.core.ds.DsSheet
import `fun`.harshit.core.ds.DsShimmer
import `fun`.harshit.core.ds.DsSnack
import `fun`.harshit.core.ds.LocalDsSnackbar
import `fun`.harshit.core.ds.bad
import `fun`.harshit.core.ds.cardBg
import `fun`.harshit.core.ds.dsGlass
import `fun`.harshit.core.ds.line
import `fun`.harshit.core.ds.textHi
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.core.ds.violet
import `fun`.harshit.studylauncher.Graph
import `fun`.harshit.studylauncher.data.Anno
import `fun`.harshit.studylauncher.data.AudiobookRef
import `fun`.harshit.studylauncher.data.BookAnnos
import `fun`.harshit.studylauncher.data.BookDocs
import `fun`.harshit.studylauncher.data.BookFiles
import `fun`.harshit.studylauncher.data.BookPrefs
import `fun`.harshit.studylauncher.data.BookProgress
import `fun`.harshit.studylauncher.data.BookThemes
import `fun`.harshit.studylauncher.data.ChapterSrc
import `fun`.harshit.studylauncher.data.LocalBook
import `fun`.harshit.studylauncher.data.MediaRepo
import `fun`.harshit.studylauncher.data.ReaderDoc
import `fun`.harshit.studylauncher.data.SearchHit
import java.net.URLEncoder
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

// ── The offline reader: a downloaded book opens in the paged reader, a PDF or comic in the page
// reader. ──

/** Opens [book]: PDF and CBZ files page by page as pictures, every other format in [PagedBody]. */
@Composable
fun OfflineReader(book: LocalBook, onClose: () -> Unit) {
    // The extension is lowercased before the check, so "PDF" or "Cbz" also go to the page reader.
    // The early return means BookDocs.load never runs for these files.
    if (book.ext.lowercase() == "pdf" || book.ext.lowercase() == "cbz") {
        ImageReaderBody(book, onClose)
        return
    }
    // The state starts at null, which shows "Opening…". It is keyed on book.id, so opening another
    // book restarts the load. runCatching turns any exception from BookDocs.load into a failed
    // Result, which is shown below with its message instead of escaping the composition.
    val loaded by produceState<Result<ReaderDoc>?>(null, book.id) {
        value = withContext(Dispatchers.IO) { runCatching { BookDocs.load(book) } }
    }
    // Copying the delegated state into a local lets the when branches smart-cast it from a
    // nullable Result.
    val r = loaded
    Box(Modifier.fillMaxSize().background(ink0()), contentAlignment = Alignment.Center) {
        when {
            r == null -> Text("Opening…", color = textLo, style = Ds.type.secondary)
            r.isFailure -> DsEmpty(
                "📕", "This book could not be opened", body = r.exceptionOrNull()?.message,
                actionLabel = "Close", onAction = onClose,
            )
            else -> PagedBody(book, r.getOrThrow(), onClose)
        }
    }
}

/**
 * The reader background as a Compose colour, taken from the same palette that readerTheme picks.
 */
@Composable
private fun ink0(): Color = Color(readerTheme().bg)

/** The reader palette for the stored theme; "Launcher" (4) follows the launcher's own colours. */
@Composable
internal fun readerTheme(): RTheme {
    // BookPrefs.theme is an index into BookThemes.list. Any value outside the list, including a
    // negative one, falls through to the launcher colours below.
    val i = BookPrefs.theme
    if (i in BookThemes.list.indices) {
        val t = BookThemes.list[i]
        return RTheme(t.bg, t.fg, t.accent, t.light)
    }
    // The launcher palette counts as light when its background luminance is above 0.5.
    // ReaderWindowEffects later uses that flag for the system bar appearance.
    val bg = cardBg
    return RTheme(bg.toArgbInt(), textHi.toArgbInt(), violet.toArgbInt(), bg.luminance() > 0.5f)
}

/**
 * Packs a Compose colour into the ARGB Int form that RTheme holds.
 */
private fun Color.toArgbInt(): Int = toArgb()

// ── Small shared helpers of the readers ──

/** Thumbnails and pages rendered by the page reader, keyed "<book>#<page>@<size>". */
internal val pageCache = LruCache<String, Bitmap>(48)

/** Minutes as a short duration: 45 → "45 min", 90 → "1 h 30 min". */
internal fun fmtMin(min: Int): String = fmtDuration(min.coerceAtLeast(0), short = true)

/**
 * Percent-encodes with form rules, so a space becomes '+'. The search, translate and define URLs
 * are built from this.
 */
internal fun enc(s: String): String = URLEncoder.encode(s, "UTF-8")

/** Runs [code] in the reader WebView, when there is one. */
internal fun js(views: Array<WebView?>, code: String) {
    // The WebView lives in a one-slot array so that lambdas built before the view exists still
    // reach it later. While the slot is null (not created yet, or already released), the script is
    // dropped and no result callback is registered.
    views[0]?.evaluateJavascript(code, null)
}

/** The highlights of [chapter] as the engine's `setHl` list: `{s, e, c, id}` per highlight. */
internal fun annoJson(annos: MutableState<List<Anno>>, chapter: Int): String =
    JSONArray(annos.value.filter { it.ch == chapter && it.type != "bm" }.map {
        // Bookmarks (type "bm") are left out, so only ranged marks are drawn. Each entry carries
        // the start and end character offsets, the palette index and the id, which hAnno later
        // looks up to open the editor.
        JSONObject().put("s", it.s).put("e", it.e).put("c", it.color).put("id", it.id)
    }).toString()

/** The colour of a highlight, from its index into [BookThemes.highlight]. */
internal fun annoColor(anno: Anno): Color = Color(BookThemes.highlight[anno.color])

/** Deletes [id] from [local]'s annotations and returns the new list. */
internal fun deleteAnno(local: LocalBook, annos: List<Anno>, id: String): List<Anno> =
    if (annos.none { it.id == id }) annos else BookAnnos.remove(local.id, id)

/** Saves the page reader's position: page [latest] of [count]. */
internal fun save(latest: State<Int>, local: LocalBook, count: Int) {
    // The fraction puts page p on a 0..1 scale where the last page is 1. For example, page 9 of 10
    // gives 9/9 = 1.0 and page 0 gives 0. With one page or none it is 0, so there is no division
    // by zero.
    val p = latest.value
    val frac = if (count <= 1) 0f else p.toFloat() / (count - 1)
    // The chapter is always 0 here, and both fractions get the same value. The page index itself
    // goes in as the offset, which ImagePages reads back as its start page.
    BookProgress.put(local.id, 0, frac, frac, p)
}

/** Turns the page reader one page in [dir]; at either end it says so. */
internal fun turn(pagerHolder: Array<PagerState?>, snack: DsSnack, scope: CoroutineScope, ms: Boolean, dir: Int) {
    // Before the pager exists (the holder is still empty), a turn does nothing.
    val pager = pagerHolder[0] ?: return
    val target = pager.currentPage + dir
    // An out-of-range target never reaches the pager and only shows a snack. For example, dir -1
    // on page 0 gives target -1 and "This is the first page".
    if (target < 0 || target >= pager.pageCount) {
        snack.say(if (target < 0) "This is the first page" else "This is the last page")
        return
    }
    // ms chooses an animated or an instant scroll. Both are suspend calls, so they run in the
    // caller's scope.
    scope.launch { if (ms) pager.animateScrollToPage(target) else pager.scrollToPage(target) }
}

// ── Paged reader: chapter moves, read-aloud, bookmarks and export ──

/**
 * Opens chapter [target] at character [anchorOff]. The WebView loads it (see [PagedBodyLambda]),
 * and the layout then starts at [startAnchor].
 */
internal fun goChapter(
    last: Int, doc: ReaderDoc, chapter: MutableIntState, views: Array<WebView?>, startAnchor: MutableIntState,
    pendingId: MutableState<String?>, ready: MutableState<Boolean>, shown: MutableState<Boolean>,
    page: MutableIntState, pages: MutableIntState, anchor: MutableIntState, sel: MutableState<Sel?>,
    target: Int, anchorOff: Int,
) {
    // Negative targets and any target past last or past doc.count are ignored, leaving the reader
    // unchanged.
    if (target < 0 || target > last || target >= doc.count) return
    // Any open selection pill is dropped, because its offsets belong to the page being left.
    sel.value = null
    // Only a chapter that is already loaded and laid out can move in place. In that case goOff
    // moves the engine, and startAnchor is reset to -1 instead of holding the offset.
    if (target == chapter.intValue && ready.value) {
        // Same chapter: only move within it.
        startAnchor.intValue = -1
        js(views, "bk.goOff($anchorOff)")
        return
    }
    // For a new chapter the state is reset before the chapter index changes. ready and shown go
    // false, which hides the page until layout finishes. page and pages become 0 of 1. Both anchor
    // and startAnchor hold anchorOff so that layout can open there. Changing chapter last lets the
    // WebView's update step see a new chapter tag and load it.
    ready.value = false
    shown.value = false
    startAnchor.intValue = anchorOff
    page.intValue = 0
    pages.intValue = 1
    anchor.intValue = anchorOff
    chapter.intValue = target
}

/** Reads aloud from character [from] of this chapter, one sentence-sized chunk at a time. */
internal fun ttsNext(
    last: Int, snack: DsSnack, ttsAt: IntArray, tts: ReaderTts, ttsPlaying: MutableState<Boolean>,
    chapter: MutableIntState, ttsResume: MutableState<Boolean>, doc: ReaderDoc, views: Array<WebView?>,
    startAnchor: MutableIntState, pendingId: MutableState<String?>, ready: MutableState<Boolean>,
    shown: MutableState<Boolean>, page: MutableIntState, pages: MutableIntState, anchor: MutableIntState,
    sel: MutableState<Sel?>, ttsOn: MutableState<Boolean>, from: Int,
) {
    // Nothing is spoken without a live WebView or with read-aloud switched off. In that case
    // ttsPlaying keeps its old value.
    val wv = views[0] ?: return
    if (!ttsOn.value) return
    ttsPlaying.value = true
    // bk.chunk answers with the next piece of text from offset from. evaluateJavascript returns
    // that answer JSON-encoded, so wrapping it in brackets and reading element 0 unquotes the
    // string. Any parse failure becomes an empty string.
    wv.evaluateJavascript("bk.chunk($from)") { raw ->
        val r = runCatching { JSONArray("[$raw]").optString(0) }.getOrDefault("")
        // The answer arrives later, on the UI thread, so the flags are checked again. If reading
        // was stopped or paused in the meantime, the chunk is dropped.
        if (!ttsOn.value || !ttsPlaying.value) return@evaluateJavascript
        if (r.isBlank()) {
            // End of the chapter: go on in the next one, or stop at the end of the book.
            if (chapter.intValue < last) {
                // ttsResume is handed to the layout pass so reading can go on once the next
                // chapter is ready. ttsAt goes to 0, the start of that chapter.
                ttsResume.value = true
                ttsAt[0] = 0
                goChapter(last, doc, chapter, views, startAnchor, pendingId, ready, shown, page, pages, anchor, sel,
                    chapter.intValue + 1, 0)
            } else {
                ttsStop(tts, ttsOn, ttsPlaying, views)
                snack.say("End of the book")
            }
            return@evaluateJavascript
        }
        // A chunk reads start|end|text. limit = 3 keeps any '|' inside the text in the third part.
        // For example, "120|188|It was late." gives s = 120, e = 188 and that sentence as the
        // text.
        val parts = r.split('|', limit = 3)
        // If the start or the end is not a number, the chain of chunks ends here without speaking.
        val s = parts[0].toIntOrNull() ?: return@evaluateJavascript
        val e = parts.getOrNull(1)?.toIntOrNull() ?: return@evaluateJavascript
        val text = parts.getOrNull(2) ?: ""
        // ttsAt holds the start offset of the chunk now being spoken.
        ttsAt[0] = s
        // A book-level rate above 0 wins over the launcher-wide rate. The rate is in percent, so
        // 150 becomes a speech rate of 1.5.
        val rate = if (BookPrefs.ttsRate > 0) BookPrefs.ttsRate else Graph.store.ttsRate
        // ch is captured so the completion callback can tell whether the reader moved to another
        // chapter while this chunk was spoken.
        val ch = chapter.intValue
        // The utterance id joins the chapter and the start offset. The start callback marks s..e
        // on the page. The done callback calls ttsNext again from e, the end of this chunk, so
        // reading moves on chunk by chunk without a loop.
        tts.speak("bk-$ch-$s", text, rate / 100f, { js(views, "bk.tts($s,$e)") }) {
            // The chain stops if speech was turned off or paused, or if the chapter changed
            // meanwhile, for example through a jump from the contents sheet.
            if (ttsOn.value && ttsPlaying.value && chapter.intValue == ch) {
                ttsNext(last, snack, ttsAt, tts, ttsPlaying, chapter, ttsResume, doc, views, startAnchor, pendingId,
                    ready, shown, page, pages, anchor, sel, ttsOn, e)
            }
        }
    }
}

/** Stops reading aloud and clears the spoken-passage mark. */
internal fun ttsStop(tts: ReaderTts, ttsOn: MutableState<Boolean>, ttsPlaying: MutableState<Boolean>, views: Array<WebView?>) {
    // The flags go down before the engine stops. A callback from an utterance that is just
    // finishing then finds them off and queues no further chunk.
    ttsOn.value = false
    ttsPlaying.value = false
    tts.stop()
    js(views, "bk.tts(-1,-1)")
}

/** Starts reading aloud from the top of the page on screen, with the sheets and bars put away. */
internal fun ttsStart(
    ttsOn: MutableState<Boolean>, ttsPlaying: MutableState<Boolean>, sheet: MutableIntState,
    chrome: MutableState<Boolean>, anchor: MutableIntState, last: Int, snack: DsSnack, ttsAt: IntArray,
    tts: ReaderTts, chapter: MutableIntState, ttsResume: MutableState<Boolean>, doc: ReaderDoc,
    web: Array<WebView?>, startAnchor: MutableIntState, pendingId: MutableState<String?>,
    ready: MutableState<Boolean>, shown: MutableState<Boolean>, page: MutableIntState, pages: MutableIntState,
    sel: MutableState<Sel?>,
) {
    // Both flags must be true before ttsNext, which returns early otherwise. Setting sheet to 0
    // and hiding the chrome clears the page, and reading starts at the anchor, the first character
    // of the page on screen.
    ttsOn.value = true
    ttsPlaying.value = true
    sheet.intValue = 0
    chrome.value = false
    ttsAt[0] = anchor.intValue
    ttsNext(last, snack, ttsAt, tts, ttsPlaying, chapter, ttsResume, doc, web, startAnchor, pendingId, ready, shown,
        page, pages, anchor, sel, ttsOn, anchor.intValue)
}

/** Removes the bookmarks of this page, or bookmarks it with the page's first words. */
internal fun toggleBookmark(
    marks: List<Anno>, snack: DsSnack, local: LocalBook, annos: MutableState<List<Anno>>,
    anchor: MutableIntState, chapter: MutableIntState, web: Array<WebView?>,
) {
    // marks are the bookmarks of this chapter whose start equals the page anchor (see PagedBody).
    // If there are any, every one of them is removed, and each BookAnnos.remove returns the new
    // full list.
    if (marks.isNotEmpty()) {
        for (m in marks) annos.value = BookAnnos.remove(local.id, m.id)
        snack.say("Bookmark removed")
        return
    }
    // Anchor and chapter are read before the asynchronous snippet call. The bookmark therefore
    // lands on the page that was shown at the tap, even if the page moves before the answer comes.
    val a = anchor.intValue
    val ch = chapter.intValue
    // A bookmark is an annotation of type "bm" spanning one character, a..a+1, with colour 0 and
    // no note. Its text is the page snippet, which serves as its label.
    val add = { text: String ->
        annos.value = BookAnnos.add(local.id,
            Anno(BookAnnos.newId(), "bm", ch, a, a + 1, text, 0, "", System.currentTimeMillis()))
        snack.say("Bookmarked")
    }
    // Without a WebView the bookmark is saved with empty text, and exportMarkdown then prints its
    // percentage instead. The snippet answer is unquoted the same way as in ttsNext.
    val wv = web[0]
    if (wv == null) add("") else wv.evaluateJavascript("bk.snip($a)") { raw ->
        add(runCatching { JSONArray("[$raw]").optString(0) }.getOrDefault(""))
    }
}

/** Shares this book's highlights, notes and bookmarks as one Markdown text. */
internal fun exportMarkdown(local: LocalBook, annos: MutableState<List<Anno>>, doc: ReaderDoc, ctx: Context) {
    // Annotations are sorted by chapter and then by start offset, so each chapter heading is
    // written once, when the chapter changes.
    val list = annos.value.sortedWith(compareBy({ it.ch }, { it.s }))
    val md = StringBuilder("# ").append(local.item.title).append("\n")
    // ch starts at -1, so the first annotation always opens a heading, even one in chapter 0.
    var ch = -1
    for (a in list) {
        if (a.ch != ch) {
            ch = a.ch
            // A chapter index with no title gives an empty "## " heading.
            md.append("\n## ").append(doc.titles.getOrNull(ch) ?: "").append("\n")
        }
        md.append("\n")
        // A bookmark without text is shown by its place in the whole book; for example, an overall
        // fraction of 0.427 prints "42%". A highlight becomes a Markdown quote, and each line
        // break inside it continues the quote with "> ".
        if (a.type == "bm") md.append("- Bookmark: ").append(a.text.ifBlank { "${(doc.overall(a.ch, a.s) * 100).toInt()}%" }).append("\n")
        else md.append("> ").append(a.text.replace("\n", "\n> ")).append("\n")
        // A note follows its passage as a plain paragraph; a blank note is left out.
        if (a.note.isNotBlank()) md.append("\n").append(a.note).append("\n")
    }
    // The chooser is started with FLAG_ACTIVITY_NEW_TASK because ctx need not be an Activity. Any
    // exception from starting it is only printed.
    try {
        val send = Intent(Intent.ACTION_SEND).setType("text/markdown")
            .putExtra(Intent.EXTRA_SUBJECT, local.item.title).putExtra(Intent.EXTRA_TEXT, md.toString())
        ctx.startActivity(Intent.createChooser(send, "Export notes").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    } catch (e: Throwable) {
        e.printStackTrace()
    }
}

/** Hands the audiobook of this book to the media player, at the chapter read here. */
internal suspend fun listenFromHere(ref: AudiobookRef, title: String, doc: ReaderDoc, snack: DsSnack, chapter: MutableIntState) {
    // A load that throws is treated like a missing item: both show the snack and open nothing.
    val book = runCatching { MediaRepo.item(ref.id) }.getOrNull()
    if (book == null) {
        snack.say("The audiobook could not be loaded")
        return
    }
    val n = book.chapters.size
    // An audiobook chapter whose trimmed title equals this chapter's title, ignoring case, wins. A
    // blank reader title never matches.
    val byTitle = book.chapters.indexOfFirst { title.isNotBlank() && it.title.trim().equals(title.trim(), ignoreCase = true) }
    // Otherwise the position is scaled. Reader chapter 6 of 20 in a 10-chapter audiobook gives 6 *
    // 10 / 20 = 3. coerceAtLeast(1) guards a zero count, coerceIn keeps the result a valid index,
    // and an empty audiobook uses 0.
    val at = if (byTitle >= 0) byTitle else if (n == 0) 0 else (chapter.intValue * n / doc.count.coerceAtLeast(1)).coerceIn(0, n - 1)
    // Progress is written first, at offset 0 of chapter at out of n. Then the item id goes into
    // openRequest for the media player to act on.
    MediaRepo.pushProgress(ref.id, 0, at, n)
    MediaRepo.openRequest.value = ref.id
    snack.say("Opened in the audiobook player")
}

// ── Reader chrome ──

/** The reader's top bar: close, title, the page's bookmark and the overflow menu. */
@Composable
internal fun ReaderTopBar(
    title: String,
    onClose: () -> Unit,
    bookmarked: Boolean,
    onBookmark: () -> Unit,
    menu: List<DsMenuItem>,
) {
    // statusBarsPadding keeps the buttons clear of the status bar, and the glass background sits
    // over the page.
    Row(
        Modifier.fillMaxWidth().dsGlass(Ds.shape.medium, true).statusBarsPadding().padding(horizontal = Ds.space.s),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        DsIconButton(onClose, "Close the book", icon = DsIcons.back)
        // The title takes the spare width and is cut to one line with an ellipsis, so the buttons
        // keep their places.
        Text(
            title, Modifier.weight(1f).padding(horizontal = Ds.space.s), style = Ds.type.title,
            maxLines = 1, overflow = TextOverflow.Ellipsis,
        )
        // When the page is bookmarked, the button is filled and in the accent colour. Its
        // description names the action that a tap will do.
        DsIconButton(
            onBookmark, if (bookmarked) "Remove bookmark" else "Bookmark this page",
            tint = if (bookmarked) violet else textHi,
            icon = if (bookmarked) DsIcons.bookmarkFilled else DsIcons.bookmark,
        )
        DsMenu(menu, contentDescription = "More")
    }
}

/**
 * The reader's bottom bar: the progress lines, a scrubber (drag to preview, release to go) with
 * bookmark ticks, previous/next, and the [footer] buttons.
 */
@Composable
internal fun ReaderBottomBar(
    canPrev: Boolean,
    canNext: Boolean,
    onPrev: () -> Unit,
    onNext: () -> Unit,
    progressLine: String,
    detail: String,
    hoverPage: String?,
    hoverPercent: String?,
    scrub: Float,
    bookmarks: List<Float>,
    preview: Float?,
    onPreview: (Float?) -> Unit,
    onSeek: (Float) -> Unit,
    prevLabel: String,
    nextLabel: String,
    footer: @Composable RowScope.() -> Unit,
) {
    Column(
        Modifier.fillMaxWidth().dsGlass(Ds.shape.medium, true).navigationBarsPadding()
            .padding(horizontal = Ds.space.l, vertical = Ds.space.s),
    ) {
        // During a scrub preview the first line shows the previewed chapter and percent in the
        // accent colour, in place of the progress line.
        Text(
            if (hoverPage != null) "$hoverPage  ·  ${hoverPercent ?: ""}" else progressLine,
            style = Ds.type.label.merge(Kit.tabular), color = if (preview != null) violet else textHi,
        )
        Text(detail, style = Ds.type.caption, color = textLo)
        // The fill and the thumb follow the preview while dragging and the real position
        // otherwise. coerceIn keeps both inside the track.
        val at = (preview ?: scrub).coerceIn(0f, 1f)
        // The drag handler outlives recompositions, so it reads the latest callbacks.
        val previewNow by rememberUpdatedState(onPreview)
        val seekNow by rememberUpdatedState(onSeek)
        // The gesture is installed once (key Unit). Each gesture passes previews and the final
        // seek through bookScrubberDrag to the latest callbacks.
        BoxWithConstraints(
            Modifier.fillMaxWidth().height(Ds.size.chip)
                .pointerInput(Unit) { awaitEachGesture { bookScrubberDrag({ previewNow(it) }, { seekNow(it) }) } },
            contentAlignment = Alignment.CenterStart,
        ) {
            // Every mark is a fraction times the track width. On a 300 dp track at 0.5, the fill
            // is 150 dp wide and the thumb sits at 150 dp, shifted back by Ds.space.s.
            val w = maxWidth
            Box(Modifier.fillMaxWidth().height(Ds.border.strong).background(line, CircleShape))
            Box(Modifier.width(w * at).height(Ds.border.strong).background(violet, CircleShape))
            // One tick per bookmark at its book fraction, clamped into the track.
            for (b in bookmarks) {
                Box(Modifier.offset(x = w * b.coerceIn(0f, 1f)).size(Ds.space.xs, Ds.space.m).background(violet.copy(alpha = 0.6f)))
            }
            Box(Modifier.offset(x = w * at - Ds.space.s).size(Ds.space.l).background(violet, CircleShape))
        }
        // The footer sits between two equal spacers, so it stays centred between the previous and
        // next buttons.
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            DsIconButton(onPrev, prevLabel, enabled = canPrev, icon = DsIcons.chevronLeft)
            Spacer(Modifier.weight(1f))
            footer()
            Spacer(Modifier.weight(1f))
            DsIconButton(onNext, nextLabel, enabled = canNext, icon = DsIcons.chevronRight)
        }
    }
}

/** A soft shade down the middle of a two-page spread. */
@Composable
internal fun SpineShade(color: Color) {
    // The shade is a fixed 28 dp strip in the centre of the box, fading from transparent to color
    // and back across its width.
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Box(
            Modifier.fillMaxHeight().width(28.dp)
                .background(Brush.horizontalGradient(listOf(Color.Transparent, color, Color.Transparent))),
        )
    }
}

/** The page footer: the chapter on the left, the place in the book on the right, a mark when bookmarked. */
@Composable
internal fun ReaderFooter(
    scope: BoxWithConstraintsScope,
    chapter: String,
    whole: String,
    wholeNow: String,
    margin: Int,
    dimInk: Color,
    markInk: Color?,
) {
    // with(scope) brings BoxWithConstraints' align into reach, so the footer pins itself to the
    // bottom and the ribbon to the top-right of the page area.
    with(scope) {
        Row(
            Modifier.align(Alignment.BottomCenter).fillMaxWidth().padding(horizontal = margin.dp, vertical = Ds.space.s),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(chapter, Modifier.weight(1f), color = dimInk, style = Ds.type.caption, maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text("$wholeNow  ·  $whole", color = dimInk, style = Ds.type.caption.merge(Kit.tabular), maxLines = 1)
        }
        // markInk is null when the page has no bookmark, and then no ribbon is drawn.
        if (markInk != null) {
            Box(Modifier.align(Alignment.TopEnd).padding(end = margin.dp).size(Ds.space.m, Ds.space.xl).background(markInk))
        }
    }
}

/** The pill over a selection: highlight colours, then note, define, search, translate, copy and share. */
@Composable
internal fun SelectionBar(
    sel: Sel,
    density: Float,
    width: Dp,
    bandDp: Float,
    onHighlight: (Int) -> Unit,
    onNote: () -> Unit,
    onDefine: () -> Unit,
    onSearch: () -> Unit,
    onTranslate: () -> Unit,
    onCopy: () -> Unit,
    onShare: () -> Unit,
) {
    // The selection rect is in CSS pixels of the page, which are dp here.
    val above = sel.t > bandDp + 72f
    // The pill goes above the selection when the selection's top is more than bandDp + 72 down,
    // placed 64 above it. Otherwise it goes 12 below the bottom. With bandDp 32 and a top of 150,
    // 150 > 104, so y = 86.
    val y = if (above) (sel.t - 64f) else (sel.b + 12f)
    val pxPerDp = density
    Box(Modifier.fillMaxSize()) {
        // The offset lambda turns y into pixels at draw time. For example, y 86 at density 2.75
        // gives 236.5, rounded to 237 px.
        Row(
            Modifier.offset { IntOffset(0, (y * pxPerDp).roundToInt()) }.fillMaxWidth(),
            horizontalArrangement = androidx.compose.foundation.layout.Arrangement.Center,
        ) {
            // The pill is capped at the page width and scrolls sideways when the chips do not fit.
            Row(
                Modifier.widthIn(max = width).dsGlass(Ds.shape.pill, true).horizontalScroll(rememberScrollState())
                    .padding(horizontal = Ds.space.s, vertical = Ds.space.xs),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(Ds.space.xs),
            ) {
                // One dot per highlight colour. The index passed to onHighlight is the value
                // stored as the annotation's colour.
                BookThemes.highlight.forEachIndexed { i, c ->
                    Box(
                        Modifier.size(Ds.space.xl).background(Color(c), CircleShape).clickable { onHighlight(i) },
                    )
                }
                DsChip("Note", onClick = onNote)
                DsChip("Define", onClick = onDefine)
                DsChip("Search", onClick = onSearch)
                DsChip("Translate", onClick = onTranslate)
                DsChip("Copy", onClick = onCopy)
                DsChip("Share", onClick = onShare)
            }
        }
    }
}

/** A web page in a sheet, for searches, translations and definitions of a selection. */
@Composable
internal fun ReaderWebSheet(title: String, url: String, onDismiss: () -> Unit) {
    DsSheet(onDismiss) {
        Text(title, Modifier.padding(bottom = Ds.space.s), style = Ds.type.title)
        // The page gets 70% of the screen height, for example 560 dp on an 800 dp screen.
        val h = (androidx.compose.ui.platform.LocalConfiguration.current.screenHeightDp * 0.7f).dp
        // The WebView is created when the sheet composes and destroyed by onRelease when the sheet
        // goes away.
        AndroidView(
            factory = { c ->
                WebView(c).apply {
                    // With a plain WebViewClient set, links load inside this view and are not
                    // handed to a browser.
                    settings.javaScriptEnabled = true
                    settings.domStorageEnabled = true
                    webViewClient = android.webkit.WebViewClient()
                    loadUrl(url)
                }
            },
            modifier = Modifier.fillMaxWidth().height(h),
            onRelease = { it.destroy() },
        )
    }
}

/**
 * Unwraps ContextWrappers until it reaches an Activity, and gives null if the chain has none.
 * tailrec turns the recursion into a loop.
 */
private tailrec fun Context.findActivity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.findActivity()
    else -> null
}

/** Keeps the screen on, applies the reading brightness, orientation and full-screen prefs while reading. */
@Composable
internal fun ReaderWindowEffects(light: Boolean) {
    val view = LocalView.current
    val act = LocalContext.current.findActivity()
    // Inside a dialog the reader has a window of its own.
    val window = (view.parent as? androidx.compose.ui.window.DialogWindowProvider)?.window ?: act?.window
    // The pref can only turn the flag on: it is OR-ed with what the view already had, and that
    // earlier value comes back on dispose.
    val keepOn = BookPrefs.keepOn
    DisposableEffect(keepOn) {
        val prev = view.keepScreenOn
        view.keepScreenOn = keepOn || prev
        onDispose { view.keepScreenOn = prev }
    }
    val bright = BookPrefs.brightness
    // A brightness of 1..100 becomes a 0.01..1.0 override, so 60 gives 0.6. A value of 0 leaves
    // the system brightness alone. On dispose the window goes back to following the system
    // setting.
    DisposableEffect(window, bright) {
        val w = window
        if (w != null && bright > 0) {
            // The attributes are copied out, changed and assigned back, because changing the
            // returned LayoutParams alone does not update the window.
            val attrs = w.attributes
            attrs.screenBrightness = bright / 100f
            w.attributes = attrs
        }
        onDispose {
            if (w != null && bright > 0) {
                val attrs = w.attributes
                attrs.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
                w.attributes = attrs
            }
        }
    }
    val orient = BookPrefs.orient
    // orient 1 locks portrait, any other non-zero value locks landscape, and 0 keeps the
    // activity's own request. The earlier request is restored on dispose.
    DisposableEffect(act, orient) {
        val prev = act?.requestedOrientation
        if (act != null && orient != 0) {
            act.requestedOrientation = if (orient == 1) android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            else android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
        onDispose { if (act != null && prev != null) act.requestedOrientation = prev }
    }
    val immersive = BookPrefs.immersive
    // The effect is keyed on light as well, so switching between a light and a dark palette
    // re-applies the bar appearance. The earlier appearance flags come back on dispose, with false
    // when there was no controller value. The system bars are shown again on dispose whether or
    // not they were hidden.
    DisposableEffect(window, immersive, light) {
        val w = window
        val ctl = if (w != null) WindowCompat.getInsetsController(w, view) else null
        val ps = ctl?.isAppearanceLightStatusBars
        val pn = ctl?.isAppearanceLightNavigationBars
        if (ctl != null) {
            ctl.isAppearanceLightStatusBars = light
            ctl.isAppearanceLightNavigationBars = light
            if (immersive) ctl.hide(WindowInsetsCompat.Type.systemBars())
        }
        onDispose {
            if (ctl != null) {
                ctl.isAppearanceLightStatusBars = ps ?: false
                ctl.isAppearanceLightNavigationBars = pn ?: false
                ctl.show(WindowInsetsCompat.Type.systemBars())
            }
        }
    }
}

// ── The paged reader ──

/**
 * The paged reader of [doc]: one chapter at a time in a WebView laid out in columns by the page
 * engine, with bars that come and go on a tap, the sheets (settings 1, contents 2, notes 3,
 * search 4), selection actions, notes, read-aloud and the saved position.
 */
@Composable
internal fun PagedBody(local: LocalBook, doc: ReaderDoc, onClose: () -> Unit) {
    val ctx = LocalContext.current
    val snack = LocalDsSnackbar.current
    val density = LocalDensity.current
    val act = ctx.findActivity()
    val scope = rememberCoroutineScope()
    val theme = readerTheme()
    // The one-slot WebView holder is shared with every helper. createWebView fills it and
    // releaseWebView empties it.
    val web = remember { arrayOfNulls<WebView>(1) }
    // The bridge is made once, but its handlers are assigned again on every composition below, so
    // they always close over the current values.
    val bridge = remember { ReaderBridge() }
    val tts = remember { ReaderTts(ctx) }
    DisposableEffect(tts) { ReaderTtsDisposer(tts) }
    // A plain IntArray cell rather than state, so writing the spoken offset never causes a
    // recomposition.
    val ttsAt = remember { IntArray(1) }
    // The highest chapter index, clamped to 0 for an empty document so that coerceIn below stays
    // valid.
    val last = (doc.count - 1).coerceAtLeast(0)
    // The saved position is read once per book id.
    val saved = remember(local.id) { BookProgress.get(local.id) }
    val firstChapter = (saved?.chapter ?: 0).coerceIn(0, last)
    val ready = remember { mutableStateOf(false) }
    val loadTick = remember { mutableIntStateOf(0) }
    val chapter = remember { mutableIntStateOf(firstChapter) }
    // A saved offset of 0 or more is used as it is. A negative offset falls back to the chapter
    // fraction; for example, 0.25 of a 40,000-character chapter gives 10,000.
    val startAnchor = remember {
        mutableIntStateOf(saved?.let { if (it.off >= 0) it.off else (it.frac * (doc.lens.getOrNull(firstChapter) ?: 0)).toInt() } ?: 0)
    }
    val annos = remember { mutableStateOf(BookAnnos.list(local.id)) }
    val dbg = remember { mutableStateOf("") }
    val pendingId = remember { mutableStateOf<String?>(null) }
    val pendingFind = remember { mutableStateOf<Pair<String, Int>?>(null) }
    val ttsResume = remember { mutableStateOf(false) }
    val ttsPlaying = remember { mutableStateOf(false) }
    val shown = remember { mutableStateOf(false) }
    val page = remember { mutableIntStateOf(0) }
    val pages = remember { mutableIntStateOf(1) }
    // The live anchor starts at the same place that layout is asked to open.
    val anchor = remember { mutableIntStateOf(startAnchor.intValue) }
    val sel = remember { mutableStateOf<Sel?>(null) }
    val ttsOn = remember { mutableStateOf(false) }
    val chrome = remember { mutableStateOf(true) }
    // The font size shown by the pinch HUD. 0 hides the HUD.
    val hud = remember { mutableIntStateOf(0) }
    val noteFor = remember { mutableStateOf<Sel?>(null) }
    val define = remember { mutableStateOf<String?>(null) }
    val webSheet = remember { mutableStateOf<Pair<String, String>?>(null) }
    val sheet = remember { mutableIntStateOf(0) }
    val searchQ = remember { mutableStateOf("") }
    val annoEdit = remember { mutableStateOf<Anno?>(null) }
    val preview = remember { mutableStateOf<Float?>(null) }
    // The fold position for two-page spreads, filled in by the window-layout collector. It stays
    // null until something is reported.
    val hinge = remember { mutableStateOf<Float?>(null) }
    // The window layout is collected for as long as the same Activity is in place. Without an
    // Activity no hinge is ever set.
    LaunchedEffect(act) {
        if (act != null) androidx.window.layout.WindowInfoTracker.getOrCreate(act).windowLayoutInfo(act)
            .collect(BooksReaderHingeCollector(density, hinge))
    }
    ReaderWindowEffects(theme.light)

    // Every chapter move in this reader goes through this lambda, so it shares goChapter's range
    // checks and state reset.
    val go: (Int, Int) -> Unit = { target, off ->
        goChapter(last, doc, chapter, web, startAnchor, pendingId, ready, shown, page, pages, anchor, sel, target, off)
    }
    // The bridge's handlers; they read the states when called.
    bridge.hState = { p, n, a, _ ->
        page.intValue = p
        pages.intValue = n
        anchor.intValue = a
        val ch = chapter.intValue
        val len = doc.lens.getOrNull(ch) ?: 0
        BookProgress.put(local.id, ch, if (len < 1) 0f else a.toFloat() / len, doc.overall(ch, a), a)
    }
    // A tap first dismisses an open selection. Only when there is no selection does it show or
    // hide the bars.
    bridge.hTap = {
        if (sel.value != null) js(web, "bk.clearSel()") else chrome.value = !chrome.value
    }
    // Turning past the edge of a chapter goes to the next chapter at offset 0. Going back goes to
    // the previous chapter at 1 shl 30 (1,073,741,824), an offset larger than the chapter, for
    // arriving from the chapter after it. At either end of the book only a snack is shown.
    bridge.hEdge = { dir ->
        val ch = chapter.intValue
        when {
            dir > 0 && ch < last -> go(ch + 1, 0)
            dir < 0 && ch > 0 -> go(ch - 1, 1 shl 30)
            dir > 0 -> snack.say("End of the book")
            else -> snack.say("Start of the book")
        }
    }
    // A bare "#frag" link moves within the chapter, and an http or https link opens in the web
    // sheet. Any other link is matched by file name against the chapter paths; for example,
    // "text/ch05.xhtml#n3" finds the chapter whose path ends in "ch05.xhtml". In another chapter
    // the fragment waits in pendingId for layout, while in the same chapter it moves at once. A
    // link that matches no chapter does nothing.
    bridge.hLink = { href, abs ->
        val file = href.substringBefore('#')
        val frag = href.substringAfter('#', "")
        when {
            file.isEmpty() && frag.isNotEmpty() -> js(web, "bk.goId(${JSONObject.quote(frag)})")
            abs.startsWith("http://") || abs.startsWith("https://") -> webSheet.value = local.item.title to abs
            else -> {
                val name = file.substringAfterLast('/')
                val idx = doc.paths.indexOfFirst { name.isNotEmpty() && it.substringAfterLast('/') == name }
                if (idx >= 0) {
                    pendingId.value = frag.ifEmpty { null }
                    if (idx == chapter.intValue && frag.isNotEmpty()) js(web, "bk.goId(${JSONObject.quote(frag)})")
                    else go(idx, 0)
                }
            }
        }
    }
    // The HUD tracks the size while pinching. When the pinch ends, the size is stored and the HUD
    // clears 900 ms later.
    bridge.hPinch = { size, done ->
        hud.intValue = size
        if (done) {
            BookPrefs.putSize(size)
            scope.launch { kotlinx.coroutines.delay(900); hud.intValue = 0 }
        }
    }
    // Blank selection text means the selection was cleared, which also hides the pill.
    bridge.hSel = { text, s, e, l, t, r, b ->
        sel.value = if (text.isBlank()) null else Sel(text, s, e, l, t, r, b)
    }
    bridge.hAnno = { id -> annoEdit.value = annos.value.firstOrNull { it.id == id } }

    // Chapter, anchor and book fraction are kept current, and annosNow does the same for the
    // annotation list. ProgressSyncDisposer receives both when the reader leaves or the book id
    // changes.
    val latest = rememberUpdatedState(Triple(chapter.intValue, anchor.intValue, doc.overall(chapter.intValue, anchor.intValue)))
    val annosNow = rememberUpdatedState(annos.value)
    DisposableEffect(local.id) { ProgressSyncDisposer(latest, local, doc, annosNow) }

    // The page CSS is rebuilt from the stored prefs on each composition. It is one of the layout
    // effect's keys.
    val css = bookCssFromPrefs(theme.bg, theme.fg, theme.accent)
    val margin = BookPrefs.margin
    // 280 or 0: the page-turn duration passed to layout, 0 when animation is off.
    val ms = if (BookPrefs.anim) 280 else 0
    // The height in dp of the top band. It is passed to layout and to SelectionBar, where it
    // decides whether the pill fits above a selection.
    val bandDp = 32f
    val ch = chapter.intValue
    val overall = doc.overall(ch, anchor.intValue)
    val chLen = doc.lens.getOrNull(ch) ?: 0
    // Minutes left in the chapter at 1,100 characters a minute. For example, 33,000 characters
    // left gives 30, and an anchor past the end gives 0.
    val chMinLeft = ((chLen - anchor.intValue).coerceAtLeast(0) / 1100f).roundToInt()
    // A bookmark counts for this page only when its start equals the anchor exactly, which is how
    // toggleBookmark stores it.
    val marks = annos.value.filter { it.type == "bm" && it.ch == ch && it.s == anchor.intValue }

    Box(Modifier.fillMaxSize().background(Color(theme.bg))) {
        BoxWithConstraints(Modifier.fillMaxSize()) {
            PagedBodyLambda(
                hinge.value, margin, css, ms, web, bandDp, last, doc, snack, tts, ttsAt, bridge, theme,
                Color(theme.fg), local, overall, chMinLeft, marks, ready, loadTick, startAnchor, chapter, annos, dbg,
                pendingId, pendingFind, ttsResume, ttsPlaying, shown, page, pages, anchor, sel, ttsOn, chrome, hud,
                density, ctx, noteFor, define, webSheet,
            ).invoke(this)
        }
        // The top bar slides down from above and fades in; the bottom bar below does the same from
        // beneath.
        AnimatedVisibility(
            chrome.value, Modifier.align(Alignment.TopCenter),
            enter = slideInVertically { -it } + fadeIn(), exit = slideOutVertically { -it } + fadeOut(),
        ) {
            PagedBodyTopBarContent(local, onClose, marks, snack, web, doc, ctx, annos, anchor, chapter, sheet).invoke(this)
        }
        AnimatedVisibility(
            chrome.value, Modifier.align(Alignment.BottomCenter),
            enter = slideInVertically { it } + fadeIn(), exit = slideOutVertically { it } + fadeOut(),
        ) {
            val p = preview.value
            val total = doc.total
            // Turns a book fraction into a chapter using the prefix sums. With prefix [0, 1000,
            // 3000] and total 5000, f 0.5 gives character 2500; prefix[1] = 1000 ≤ 2500 moves i to
            // 1, and prefix[2] = 3000 > 2500 stops, so the answer is chapter 1. i never passes
            // last.
            fun chapterAt(f: Float): Int {
                val at = (f * total).toInt()
                var i = 0
                while (i < last && doc.prefix[i + 1] <= at) i++
                return i
            }
            // Previous and next turn pages inside the chapter, then cross into the neighbouring
            // chapter. A seek goes to the chapter under the fraction at the offset inside it; in
            // the example above that is 2500 − 1000 = 1500.
            ReaderBottomBar(
                canPrev = ch > 0 || page.intValue > 0,
                canNext = ch < last || page.intValue < pages.intValue - 1,
                onPrev = { if (page.intValue > 0) js(web, "bk.turn(-1)") else if (ch > 0) go(ch - 1, 1 shl 30) },
                onNext = { if (page.intValue < pages.intValue - 1) js(web, "bk.turn(1)") else if (ch < last) go(ch + 1, 0) },
                progressLine = "${doc.titles.getOrNull(ch) ?: ""}  ·  ${(overall * 100).toInt()}%",
                detail = "${fmtMin(chMinLeft)} left in this chapter",
                hoverPage = p?.let { doc.titles.getOrNull(chapterAt(it)) ?: "" },
                hoverPercent = p?.let { "${(it * 100).toInt()}%" },
                scrub = overall,
                bookmarks = annos.value.filter { it.type == "bm" }.map { doc.overall(it.ch, it.s) },
                preview = p,
                onPreview = { preview.value = it },
                onSeek = { f ->
                    val i = chapterAt(f)
                    go(i, ((f * total).toInt() - doc.prefix[i]).coerceAtLeast(0))
                },
                prevLabel = "Previous page",
                nextLabel = "Next page",
            ) {
                // The footer buttons share the read-aloud and sheet state, so they can start
                // speech or open a sheet.
                PagedBodyIconButtons(
                    tts, web, last, doc, snack, ttsAt, sheet, ttsOn, ttsPlaying, chrome, anchor, chapter, ttsResume,
                    startAnchor, pendingId, ready, shown, page, pages, sel,
                ).invoke(this)
            }
        }
    }

    // sheet 0 shows nothing. Each sheet resets it to 0 when dismissed.
    when (sheet.intValue) {
        1 -> DsSheet({ sheet.intValue = 0 }) {
            Text("Theme", style = Ds.type.label, color = textLo)
            `fun`.harshit.core.ds.DsChipRow(content = ComposableSingletons.BooksReader.lambda1)
            Text("Font", Modifier.padding(top = Ds.space.s), style = Ds.type.label, color = textLo)
            `fun`.harshit.core.ds.DsChipRow(content = ComposableSingletons.BooksReader.lambda2)
            ComposableSingletons.BooksReader.lambda3(this)
        }
        2 -> DsSheet({ sheet.intValue = 0 }) {
            Text("Contents", Modifier.padding(bottom = Ds.space.s), style = Ds.type.title)
            // The contents list may use up to 62% of the screen height and scrolls beyond that.
            val h = (androidx.compose.ui.platform.LocalConfiguration.current.screenHeightDp * 0.62f).dp
            LazyColumn(Modifier.fillMaxWidth().heightIn(max = h)) {
                // A tap closes the sheet and then opens the chapter at offset 0.
                itemsIndexed(doc.titles) { i, t ->
                    androidx.compose.foundation.layout.Row(
                        Modifier.fillMaxWidth().clickable { sheet.intValue = 0; go(i, 0) }
                            .padding(vertical = Ds.space.s),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // An untitled chapter shows its 1-based number, and the current chapter is
                        // tinted.
                        Text(t.ifBlank { "Chapter ${i + 1}" }, Modifier.weight(1f), style = Ds.type.body,
                            color = if (i == ch) violet else textHi)
                        if (i == ch) ComposableSingletons.BooksReader.lambda4()
                    }
                }
            }
        }
        3 -> DsSheet({ sheet.intValue = 0 }) {
            // Picking an annotation closes the sheet and jumps to its chapter at its start offset.
            PagedBodySheet(doc, local, annos, { a -> sheet.intValue = 0; go(a.ch, a.s) }, { exportMarkdown(local, annos, doc, ctx) })
        }
        4 -> DsSheet({ sheet.intValue = 0 }) {
            // The search sheet receives the chapter-move state so that a hit can open its chapter.
            BooksReaderKtPagedBody25(doc, web, last, searchQ, sheet, chapter, pendingFind, startAnchor, pendingId, ready,
                shown, page, pages, anchor, sel).invoke(this)
        }
    }

    // The draft is remembered per selection, so each new selection starts with an empty note.
    noteFor.value?.let { s ->
        val text = remember(s) { mutableStateOf("") }
        DsSheet({ noteFor.value = null }) {
            Text("Note", Modifier.padding(bottom = Ds.space.s), style = Ds.type.title)
            Text("“${s.text.take(200)}”", Modifier.padding(bottom = Ds.space.s), style = Ds.type.secondary, color = textLo)
            BooksReaderKtPagedBody28_3(text).invoke(this)
            // A note is stored as a highlight (type "hl") with colour 0 over the selection's
            // range, with its passage cut to 600 characters. The button stays disabled until the
            // note has non-blank text.
            `fun`.harshit.core.ds.DsButton("Save note", {
                annos.value = BookAnnos.add(local.id, Anno(BookAnnos.newId(), "hl", chapter.intValue, s.s, s.e,
                    s.text.take(600), 0, text.value.trim(), System.currentTimeMillis()))
                noteFor.value = null
            }, Modifier.fillMaxWidth().padding(top = Ds.space.s), enabled = text.value.isNotBlank())
        }
    }

    annoEdit.value?.let { a ->
        val text = remember(a.id) { mutableStateOf(a.note) }
        val color = remember(a.id) { mutableIntStateOf(a.color) }
        DsSheet({
            // Closing the editor keeps a changed note or colour.
            val cur = annoEdit.value
            // Changes are saved only on dismiss, and only if the note or colour changed. The old
            // entry is removed and a copy with the same id is added, and the list returned by add
            // becomes the state.
            if (cur != null && (text.value != cur.note || color.intValue != cur.color)) {
                BookAnnos.remove(local.id, cur.id)
                annos.value = BookAnnos.add(local.id, cur.copy(note = text.value.trim(), color = color.intValue))
            }
            annoEdit.value = null
        }) {
            Text("Highlight", Modifier.padding(bottom = Ds.space.s), style = Ds.type.title)
            Text("“${a.text.take(200)}”", Modifier.padding(bottom = Ds.space.s), style = Ds.type.secondary, color = textLo)
            BooksReaderKtPagedBody29_3(text, local, a.id, color, annos, annoEdit).invoke(this)
        }
    }

    // Up to 100 characters of the selection are encoded into a web search for a definition.
    define.value?.let { w ->
        ReaderWebSheet("Define", "https://www.google.com/search?q=define+" + enc(w.take(100))) { define.value = null }
    }
    webSheet.value?.let { (title, url) ->
        ReaderWebSheet(title, url) { webSheet.value = null }
    }
}

// ── The page reader (PDF and comics) ──

/** Opens [local]'s file as pages: a PDF through the platform renderer, a comic from its zip. */
internal fun openPageSource(local: LocalBook): PageSource {
    // Any extension other than pdf opens as a comic archive. Only pdf and cbz books are routed
    // here.
    val f = BookFiles.fileOf(local)
    return if (local.ext.lowercase() == "pdf") PdfSource(f) else CbzSource(f)
}

/** A PDF or a comic, one page (or a two-page spread) at a time in a pager. */
@Composable
internal fun ImageReaderBody(local: LocalBook, onClose: () -> Unit) {
    val snack = LocalDsSnackbar.current
    val scope = rememberCoroutineScope()
    val theme = readerTheme()
    // Comic mode turns off PDF inversion and allows right-to-left paging.
    val comic = local.ext.lowercase() == "cbz"
    // Same loading pattern as OfflineReader: null while opening, keyed on the book id, and
    // exceptions caught into the Result.
    val opened by produceState<Result<PageSource>?>(null, local.id) {
        value = withContext(Dispatchers.IO) { runCatching { openPageSource(local) } }
    }
    val src = opened?.getOrNull()
    // Keyed on the source, so ImageReaderOnDispose runs for each source when it is replaced or
    // when the reader leaves.
    DisposableEffect(src) { ImageReaderOnDispose(src) }
    ReaderWindowEffects(theme.light)
    Box(Modifier.fillMaxSize().background(Color(theme.bg)), contentAlignment = Alignment.Center) {
        val r = opened
        when {
            r == null -> Text("Opening…", color = textLo, style = Ds.type.secondary)
            // src is null with r set only when opening failed; the message of the exception is
            // shown.
            src == null -> DsEmpty("📕", "This file could not be opened", body = r.exceptionOrNull()?.message,
                actionLabel = "Close", onAction = onClose)
            else -> ImagePages(local, src, comic, theme, snack, scope, onClose)
        }
    }
}

@Composable
private fun ImagePages(
    local: LocalBook, src: PageSource, comic: Boolean, theme: RTheme, snack: DsSnack, scope: CoroutineScope,
    onClose: () -> Unit,
) {
    val count = src.count
    val annos = remember { mutableStateOf(BookAnnos.list(local.id)) }
    val sheet = remember { mutableIntStateOf(0) }
    val chrome = remember { mutableStateOf(true) }
    val preview = remember { mutableStateOf<Float?>(null) }
    val curPage = remember { mutableIntStateOf(0) }
    val pagerHolder = remember { arrayOfNulls<PagerState>(1) }
    // Plain holders give the bars and sheets the current pager and column count without making
    // them recompose.
    val colsHolder = remember { IntArray(1) { 1 } }
    BoxWithConstraints(Modifier.fillMaxSize()) {
        val spread = BookPrefs.spread
        // Two pages are shown side by side when spread is 2, or when it is not 1 and the width is
        // at least 600 dp. Fit-to-width always forces a single page.
        val cols = if (spread != 1 && (spread == 2 || maxWidth >= 600.dp) && !BookPrefs.fitWidth) 2 else 1
        colsHolder[0] = cols
        // The saved page is the stored offset (see save), clamped into 0..count−1 and read once
        // per book.
        val saved = remember(local.id) { BookProgress.get(local.id)?.off?.coerceIn(0, (count - 1).coerceAtLeast(0)) ?: 0 }
        // The pager counts rows of cols pages, rounded up: 11 pages at 2 per row make 6 rows.
        // Saved page 7 opens row 7 / 2 = 3.
        val pager = rememberPagerState(initialPage = saved / cols) { (count + cols - 1) / cols }
        pagerHolder[0] = pager
        LaunchedEffect(pager, cols) {
            // A row maps back to its first page, so row 3 of a spread is page 6. The clamp keeps
            // that inside the book.
            snapshotFlow { pager.currentPage }.collect { curPage.intValue = (it * cols).coerceAtMost((count - 1).coerceAtLeast(0)) }
        }
        val latest = rememberUpdatedState(curPage.intValue)
        // Each page change saves the position. Reading through latest gives the newest page even
        // if the effect was started for an older one.
        LaunchedEffect(curPage.intValue) { save(latest, local, count) }
        // Uses (page + 1) / count so that the last page reads 100%; page 4 of 10 gives 0.5. A book
        // of one page or none gives 1.
        val overall = if (count <= 1) 1f else (curPage.intValue + 1f) / count
        val annosNow = rememberUpdatedState(annos.value)
        // The disposer receives the latest page, overall and annotations, and runs when the reader
        // leaves or the book id changes.
        DisposableEffect(local.id) { ReaderDisposable(local, latest, overall, annosNow, count) }
        // PDFs are inverted on dark themes when the pref asks for it.
        val filter = if (!comic && !theme.light && BookPrefs.invertPdf) ColorFilter.colorMatrix(ColorMatrix(floatArrayOf(
            -1f, 0f, 0f, 0f, 255f, 0f, -1f, 0f, 0f, 255f, 0f, 0f, -1f, 0f, 255f, 0f, 0f, 0f, 1f, 0f,
        ))) else null
        // One column's width in pixels, kept between 200 and 2000. It is part of the cache key, so
        // a new width renders the pages again.
        val widthPx = with(LocalDensity.current) { (maxWidth / cols).toPx().toInt().coerceIn(200, 2000) }
        // A tap anywhere on the pager shows or hides the bars without a ripple. Right-to-left
        // comics reverse the paging direction.
        HorizontalPager(
            pager, Modifier.fillMaxSize().clickable(
                interactionSource = remember { androidx.compose.foundation.interaction.MutableInteractionSource() },
                indication = null,
            ) { chrome.value = !chrome.value },
            reverseLayout = comic && BookPrefs.rtl,
        ) { row ->
            Row(Modifier.fillMaxSize(), verticalAlignment = Alignment.CenterVertically) {
                for (k in 0 until cols) {
                    // The page index is row * cols + k. On the last row of an odd page count, the
                    // second slot stays empty.
                    val i = row * cols + k
                    Box(Modifier.weight(1f).fillMaxHeight(), contentAlignment = Alignment.Center) {
                        if (i < count) {
                            val key = "${local.id}#$i@$widthPx"
                            // A cached bitmap is shown at once, and the producer then returns.
                            // Otherwise the page is rendered in produceState's coroutine and
                            // cached. A null render leaves the slot blank.
                            val bm = produceState<Bitmap?>(pageCache[key], key) {
                                if (value != null) return@produceState
                                val b = src.render(i, widthPx)
                                if (b != null) pageCache.put(key, b)
                                value = b
                            }.value
                            // Fit-to-width scales the page to the column width; otherwise the
                            // whole page fits. The inversion filter applies in both cases.
                            if (bm != null) androidx.compose.foundation.Image(
                                bm.asImageBitmap(), "Page ${i + 1}", Modifier.fillMaxSize(),
                                contentScale = if (BookPrefs.fitWidth) ContentScale.FillWidth else ContentScale.Fit,
                                colorFilter = filter,
                            )
                        }
                    }
                }
            }
        }
        // In this reader a bookmark's start holds a page index. The page counts as bookmarked only
        // when it matches the first page of the row shown.
        val marked = annos.value.any { it.type == "bm" && it.s == curPage.intValue }
        AnimatedVisibility(
            chrome.value, Modifier.align(Alignment.TopCenter),
            enter = slideInVertically { -it } + fadeIn(), exit = slideOutVertically { -it } + fadeOut(),
        ) {
            ReaderTopBarContent(local, onClose, marked, snack, comic, sheet, annos, curPage).invoke(this)
        }
        AnimatedVisibility(
            chrome.value, Modifier.align(Alignment.BottomCenter),
            enter = slideInVertically { it } + fadeIn(), exit = slideOutVertically { it } + fadeOut(),
        ) {
            ReaderBottomBarContent(count, pagerHolder, snack, scope, BookPrefs.anim, comic && BookPrefs.rtl, overall,
                comic, colsHolder, curPage, preview, sheet).invoke(this)
        }
        // Sheet 1 holds the shared settings, 2 the page list and 3 the bookmarks. Each one closes
        // back to 0.
        when (sheet.intValue) {
            1 -> DsSheet({ sheet.intValue = 0 }) { ComposableSingletons.BooksReader.lambda3(this) }
            2 -> DsSheet({ sheet.intValue = 0 }) {
                ImageReaderBodyContent(count, local, src, pagerHolder, scope, colsHolder, filter, sheet, curPage).invoke(this)
            }
            3 -> DsSheet({ sheet.intValue = 0 }) {
                ImageReaderBookmarksSheet(count, local, pagerHolder, scope, colsHolder, annos, sheet)
            }
        }
    }
}

/** The reader's WebView. */
internal class BookWebView(context: Context) : WebView(context)

// Content of the paged reader's box: the book WebView with its layout/mark/reveal effects,
// the error line, spine shade, footer, progress bar, page HUD, TTS bar and the selection bar.
internal class PagedBodyLambda(
    private val hinge: Float?,
    private val margin: Int,
    private val css: String,
    private val ms: Int,
    private val web: Array<WebView?>,
    private val bandDp: Float,
    private val last: Int,
    private val doc: ReaderDoc,
    private val snack: DsSnack,
    private val tts: ReaderTts,
    private val ttsAt: IntArray,
    private val bridge: ReaderBridge,
    private val theme: RTheme,
    private val fgColor: Color,
    private val local: LocalBook,
    private val overall: Float,
    private val chMinLeft: Int,
    private val marks: List<Anno>,
    private val readyState: MutableState<Boolean>,
    private val loadTickState: MutableIntState,
    private val startAnchorState: MutableIntState,
    private val chapterState: MutableIntState,
    private val annosState: MutableState<List<Anno>>,
    private val dbgState: MutableState<String>,
    private val pendingIdState: MutableState<String?>,
    private val pendingFindState: MutableState<Pair<String, Int>?>,
    private val ttsResumeState: MutableState<Boolean>,
    private val ttsPlayingState: MutableState<Boolean>,
    private val shownState: MutableState<Boolean>,
    private val pageState: MutableIntState,
    private val pagesState: MutableIntState,
    private val anchorState: MutableIntState,
    private val selState: MutableState<Sel?>,
    private val ttsOnState: MutableState<Boolean>,
    private val chromeState: MutableState<Boolean>,
    private val hudState: MutableIntState,
    private val density: Density,
    private val ctx: Context,
    private val noteForState: MutableState<Sel?>,
    private val defineState: MutableState<String?>,
    private val webSheetState: MutableState<Pair<String, String>?>,
) {

    // Lays out everything drawn over the reader's box. It reads the shared states directly, so any
    // change to them recomposes this block.
    @Composable
    operator fun invoke(v: BoxWithConstraintsScope) {
        val w = v
        // The width in whole dp, used for the spread test and the layout key.
        val width = w.maxWidth.value.toInt()
        // Spread pref: 1 = single page, 2 = always two pages, otherwise two pages from 600 wide.
        val nSpread = BookPrefs.spread
        val spreadPages = if (nSpread != 1 && (nSpread == 2 || width >= 600)) 2 else 1
        // The hinge only matters in a two-page layout. A single page, or no reported hinge, gives
        // 0.
        val hingeFrac = if (spreadPages == 2 && hinge != null) { hinge } else 0f
        // The box size in dp, such as "411x891", used as an effect key so that a rotation or
        // resize runs layout again.
        val cssKey = "${width}x${w.maxHeight.value.toInt()}"

        // Re-applies the column layout whenever any geometry or typography key changes.
        LaunchedEffect(readyState.value, loadTickState.intValue, spreadPages, margin, hingeFrac, css, ms, cssKey) {
            // Layout gets the whole reader state, because it decides the start page, pending link
            // or search targets and any read-aloud to resume.
            layoutPagedBody(
                web, css, spreadPages, margin, hingeFrac, bandDp, ms, readyState, startAnchorState, chapterState,
                annosState, dbgState, pendingIdState, pendingFindState, ttsResumeState, last, snack, ttsAt, tts,
                ttsPlayingState, doc, shownState, pageState, pagesState, anchorState, selState, ttsOnState,
            )
        }

        // Re-draws the annotation marks when the list, the chapter or readiness changes.
        pagedBodyHighlight(readyState, chapterState, annosState, web)

        // Controls when the settled page is shown.
        val readyNow = readyState.value
        val loadTick = loadTickState.intValue
        val chapterNow = chapterState.intValue
        // Keyed on readiness, the load tick and the chapter, so every new load or chapter restarts
        // the delay before the page is shown.
        LaunchedEffect(readyNow, loadTick, chapterNow) { pagedBodyShowAfterDelay(readyState, shownState) }

        // Fade the page view in once it is shown.
        val vanish = if (shownState.value) 1f else 0f
        val motionSpec = Ds.motion
        // shown decides the target alpha, 1 or 0, and the fade animates between the two.
        val fade = animateFloatAsState(vanish, motionSpec.effectFast(), label = "pageFade")
        val modifier = Modifier
        // Alpha is set inside the layer block, so each fade frame updates the layer without
        // recomposing.
        val webModifier = Modifier.fillMaxSize().graphicsLayer { applyFade(fade, this) }
        // factory builds the view once and fills the holder. update runs when the read states
        // change and reloads only for a new chapter. onRelease destroys the view and empties the
        // holder.
        AndroidView(
            factory = { c -> createWebView(bridge, web, readyState, loadTickState, c) },
            modifier = webModifier,
            onRelease = { releaseWebView(web, it) },
            update = { updateWebView(doc, theme, chapterState, it) },
        )

        // Diagnostic line, shown whenever the reader reports an error.
        val dbgBlank = dbgState.value.isBlank()
        val hudAlign = Alignment.Center
        // with(w) gives the texts and bars below the box's align modifier.
        with(w) {
        if (!dbgBlank) {
            Text(
                "Reader error: " + dbgState.value,
                modifier.align(hudAlign).padding(Ds.space.l),
                color = bad, style = Ds.type.secondary,
            )
        }

        if (spreadPages == 2) {
            SpineShade(fgColor.copy(alpha = 0.1f))
        }

        // A book with a single chapter shows its title in the footer instead of the chapter name.
        val footerChapter = if (doc.count > 1) doc.titles[chapterState.intValue] else local.item.title
        val whole = "${(overall * 100).toInt()}%"
        // The minutes-left part is dropped when less than a minute remains. This gives "Page 3 of
        // 12  ·  5 min left" against "Page 3 of 12".
        val wholeNow = if (chMinLeft >= 1) {
            val page = pageState.intValue + 1
            val pages = pagesState.intValue
            val minutes = fmtMin(chMinLeft)
            "Page $page of $pages  ·  $minutes left"
        } else {
            "Page ${pageState.intValue + 1} of ${pagesState.intValue}"
        }
        val dimInk = fgColor.copy(alpha = 0.6f)
        // The ribbon uses the theme accent, and only when this page is bookmarked.
        val markInk = if (marks.isNotEmpty()) Color(theme.accent) else null
        ReaderFooter(w, footerChapter, whole, wholeNow, margin, dimInk, markInk)

        // Whole-book progress bar, hidden while the chrome is up.
        val chromeUp = chromeState.value
        val barAlign = Alignment.BottomCenter
        // The thin bar along the bottom takes over from the bottom bar, so it shows only while the
        // chrome is hidden.
        if (!chromeUp) {
            DsProgress(
                overall, modifier.align(barAlign), Ds.space.hair, Color(theme.accent).copy(alpha = 0.5f),
            )
        }

        // The HUD is visible while a pinch size above 0 is set.
        val hudVisible = hudState.intValue > 0
        AnimatedVisibility(
            hudVisible, modifier.align(hudAlign), fadeIn(motionSpec.effectFast()), fadeOut(motionSpec.effectDefault()),
        ) { PagedBodyHud(hudState).invoke(w) }

        // TTS bar while speech is on and the chrome is hidden.
        val ttsVisible = ttsOnState.value && !chromeState.value
        // Raised by Ds.space.xxl so that it sits above the thin progress bar.
        AnimatedVisibility(
            ttsVisible,
            modifier.align(barAlign).padding(bottom = Ds.space.xxl),
            fadeIn(motionSpec.effectDefault()), fadeOut(motionSpec.effectExit()),
        ) {
            TtsControls(
                tts, web, last, doc, snack, ttsAt, ttsPlayingState, chapterState, ttsResumeState,
                startAnchorState, pendingIdState, readyState, shownState, pageState, pagesState, anchorState,
                selState, ttsOnState,
            )
        }
        }

        // The pill exists only while the page reports a selection.
        val sel = selState.value
        if (sel != null) {
            val axis = sel
            val cinema = density
            val toPx = bandDp
            val savedBook = local
            val translateMe = web
            val translateCtx = ctx
            val translateSnack = snack
            // The raw screen density, used by SelectionBar to turn its dp offset into pixels.
            val pillDpd = cinema.density
            val cWidth = w.maxWidth

            // Every action clears the selection both in the state and in the page, so the pill
            // closes after any choice.
            SelectionBar(
                axis, pillDpd, cWidth, toPx,
                { color -> highlightSelection(axis, savedBook, chapterState, annosState, selState, translateMe, color) },
                { noteSelection(axis, noteForState, selState, translateMe) },
                { defineSelection(axis, defineState, selState, translateMe) },
                { searchSelection(axis, webSheetState, selState, translateMe) },
                { translateSelection(axis, webSheetState, selState, translateMe) },
                { copySelection(translateCtx, axis, translateSnack, selState, translateMe) },
                { shareSelection(w, translateCtx, axis, savedBook, selState, translateMe) },
            )
        }
    }

    companion object {
        // Opens a web search for the selection in the web sheet.
        @JvmStatic
        fun searchSelection(sel: Sel, webSheetState: MutableState<Pair<String, String>?>, selState: MutableState<Sel?>, views: Array<WebView?>): Unit {
            // Up to 300 characters of the selection go into the search query.
            val q = enc(sel.text.take(300))
            webSheetState.value = "Google" to "https://www.google.com/search?q=$q"
            selState.value = null
            js(views, "bk.clearSel()")
        }

        @JvmStatic
        fun releaseWebView(views: Array<WebView?>, view: BookWebView): Unit {
            // Loading is stopped before the view is destroyed, and the holder is emptied so that
            // js calls become no-ops.
            view.stopLoading()
            view.destroy()
            views[0] = null
        }

        @JvmStatic
        fun defineSelection(sel: Sel, defineState: MutableState<String?>, selState: MutableState<Sel?>, views: Array<WebView?>): Unit {
            // The whole selection is stored; PagedBody trims it to 100 characters when it builds
            // the URL.
            defineState.value = sel.text
            selState.value = null
            js(views, "bk.clearSel()")
        }

        // Loads the current chapter only when the view's tag shows it isn't loaded yet.
        @JvmStatic
        fun updateWebView(doc: ReaderDoc, theme: RTheme, chapterState: MutableIntState, view: BookWebView): Unit {
            // Network blocking and the background are applied on every update. The tag
            // "c<chapter>" records which chapter is loaded, so an update for the same chapter does
            // not reload.
            view.getSettings().setBlockNetworkLoads(doc.blockNet)
            view.setBackgroundColor(theme.bg)
            val key = "c" + chapterState.intValue
            if (view.tag != key) {
                view.tag = key
                val src = doc.src.invoke(chapterState.intValue)
                // An Html chapter is loaded from its string with its base URL, a Url chapter by
                // its address, and any other kind throws.
                if (src !is ChapterSrc.Url) if (src is ChapterSrc.Html) view.loadDataWithBaseURL(
                    src.base,
                    src.html,
                    "text/html",
                    "UTF-8",
                    null
                ) else throw NoWhenBranchMatchedException()
                else {
                    view.loadUrl(src.url)
                }
            }
        }

        @JvmStatic
        fun highlightSelection(
            sel: Sel,
            book: LocalBook,
            chapterState: MutableIntState,
            annosState: MutableState<List<Anno>>,
            selState: MutableState<Sel?>,
            views: Array<WebView?>,
            color: Int,
        ): Unit {
            // The highlight stores the palette index, the passage cut to 600 characters and no
            // note.
            val annos = BookAnnos
            val anno = Anno(
                annos.newId(), "hl", chapterState.intValue, sel.s, sel.e,
                sel.text.take(600), color, "", System.currentTimeMillis(),
            )
            annosState.value = annos.add(book.id, anno)
            selState.value = null
            js(views, "bk.clearSel()")
        }

        // Opens a translation of the selection in the web sheet.
        @JvmStatic
        fun translateSelection(sel: Sel, webSheetState: MutableState<Pair<String, String>?>, selState: MutableState<Sel?>, views: Array<WebView?>): Unit {
            // Up to 1,500 characters are sent, with the source language detected and English as
            // the target.
            val q = enc(sel.text.take(1500))
            webSheetState.value = "Translate" to "https://translate.google.com/?sl=auto&tl=en&op=translate&text=$q"
            selState.value = null
            js(views, "bk.clearSel()")
        }

        @JvmStatic
        fun createWebView(
            bridge: ReaderBridge,
            views: Array<WebView?>,
            readyState: MutableState<Boolean>,
            loadTickState: MutableIntState,
            context: Context,
        ): BookWebView {
            // Zoom and text scaling are fixed at 100% so that only the page CSS sets the type
            // size. File access is on and content access off. The bridge is exposed to page script
            // as "Android".
            val w = BookWebView(context).apply {
                getSettings().setJavaScriptEnabled(true)
                getSettings().setAllowFileAccess(true)
                getSettings().setAllowContentAccess(false)
                getSettings().setSupportZoom(false)
                getSettings().setBuiltInZoomControls(false)
                getSettings().setTextZoom(100)
                getSettings().setSupportMultipleWindows(false)
                setOverScrollMode(2)
                setVerticalScrollBarEnabled(false)
                setHorizontalScrollBarEnabled(false)
                addJavascriptInterface(bridge, "Android")
                setWebViewClient(PagedBodyWebClient(readyState, loadTickState))
            }
            // The holder is filled here, so js calls reach the view from now on.
            views[0] = w
            return w
        }

        @JvmStatic
        fun noteSelection(sel: Sel, noteForState: MutableState<Sel?>, selState: MutableState<Sel?>, views: Array<WebView?>): Unit {
            // Hands the selection to the note sheet that PagedBody shows while noteFor is set.
            noteForState.value = sel
            selState.value = null
            js(views, "bk.clearSel()")
        }

        @JvmStatic
        fun shareSelection(
            v: BoxWithConstraintsScope,
            context: Context,
            sel: Sel,
            book: LocalBook,
            selState: MutableState<Sel?>,
            views: Array<WebView?>,
        ): Unit {
            try {
                // The text is shared as the quoted passage followed by the book title. Any failure
                // to start the chooser is only printed.
                val chooserIntent = Intent("android.intent.action.SEND").setType("text/plain").putExtra("android.intent.extra.TEXT", "“${sel.text}”\n— ${book.item.title}").addFlags(0x10000000)
                context.startActivity(Intent.createChooser(chooserIntent, "Share").addFlags(0x10000000))
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            selState.value = null
            js(views, "bk.clearSel()")
        }

        @JvmStatic
        fun copySelection(context: Context, sel: Sel, snack: DsSnack, selState: MutableState<Sel?>, views: Array<WebView?>): Unit {
            // Puts the selection on the clipboard as plain text labelled "book" and confirms with
            // a snack.
            val cm = context.getSystemService("clipboard") as ClipboardManager
            cm.setPrimaryClip(ClipData.newPlainText("book", sel.text))
            snack.say("Copied")
            selState.value = null
            js(views, "bk.clearSel()")
        }

        // Applies the animated fade value as the layer's alpha.
        @JvmStatic
        fun applyFade(fade: State<Float>, layer: GraphicsLayerScope): Unit {
            // Sets the layer's alpha from the fade state each time the layer is drawn.
            layer.alpha = fade.value
        }
    }
}

/** In-book search sheet: a query field, a status line and the list of hits. */
internal class BooksReaderKtPagedBody25(
    private val doc: ReaderDoc,
    private val web: Array<WebView?>,
    private val last: Int,
    private val searchQ: MutableState<String>,
    private val sheet: MutableIntState,
    private val chapter: MutableIntState,
    private val pendingFind: MutableState<Pair<String, Int>?>,
    private val startAnchor: MutableIntState,
    private val pendingId: MutableState<String?>,
    private val ready: MutableState<Boolean>,
    private val shown: MutableState<Boolean>,
    private val page: MutableIntState,
    private val pages: MutableIntState,
    private val anchor: MutableIntState,
    private val sel: MutableState<Sel?>,
) {

    /**
     * Builds the search sheet from the shared query, sheet and chapter-move state.
     */
    @Composable
    operator fun invoke(scope: ColumnScope) {
        val searchQState = searchQ
        // The sheet's own query is seeded from searchQ, so reopening the sheet shows the last
        // search.
        val query = remember { mutableStateOf(searchQState.value) }
        val results = remember { mutableStateOf<List<SearchHit>?>(null) }
        val busy = remember { mutableStateOf(false) }
        val sheetHeight = LocalConfiguration.current.screenHeightDp * 0.55f
        val queryText = queryOf(query)
        // Effect keyed on the query text; its block is recreated when the book changes.
        val effectDoc = doc
        // Keyed on the query text, so each keystroke cancels the running search and starts a new
        // one.
        LaunchedEffect(queryText) { searchBooks(effectDoc, query, searchQState, results, busy) }
        val type = Ds.type
        val title = type.title
        val modifier = Modifier
        val space = Ds.space
        Text("Search in this book",
            modifier.padding(bottom = space.s), style = title)
        val fieldText = queryOf(query)
        val onQuery = remember { { p1: String -> queryChanged(query, p1) } }
        DsSearchField(fieldText, onQuery, modifier.fillMaxWidth(), "Word or phrase")
        val hits = resultsOf(results)
        // While searching with no hits yet, a shimmer is shown. null hits mean no search has run,
        // and an empty list means no match.
        if (busyOf(busy) && hits == null) {
            DsShimmer(lines = 3, widths = listOf(1.0f, 0.8f, 0.9f))
        } else if (hits == null) {
            DsHint("Type at least two letters.",
                modifier.padding(top = space.s))
        } else if (hits.isEmpty()) {
            DsEmpty("\ud83d\udd0e", "No matches", body = "Try another spelling.")
        } else {
            // Results are capped, so a full list is shown as "N+".
            val countText = hits.size.toString() + (if (hits.size >= 200) "+" else "") + " " +
                (if (hits.size == 1) "match" else "matches")
            val secondary = type.secondary
            // For example, 1 hit reads "1 match" and 200 hits read "200+ matches".
            Text(countText, modifier.padding(vertical = space.s), textLo, style = secondary)
            val listModifier = modifier.fillMaxWidth().heightIn(max = sheetHeight.dp)
            val views = web
            val lastIndex = last
            val hitDoc = doc
            val sheetState = sheet
            val chapterState = chapter
            val pendingFindState = pendingFind
            val startAnchorState = startAnchor
            val pendingIdState = pendingId
            val readyState = ready
            val shownState = shown
            val pageState = page
            val pagesState = pages
            val anchorState = anchor
            val selState = sel
            // The hit list may use up to 55% of the screen height and scrolls beyond that.
            LazyColumn(listModifier) {
                hitList(hits, views, lastIndex, hitDoc, sheetState, chapterState, query, pendingFindState,
                    startAnchorState, pendingIdState, readyState, shownState, pageState, pagesState,
                    anchorState, selState, this)
            }
        }
    }

    companion object {
        /** Current text of the local query field. */
        @JvmStatic
        internal fun queryOf(state: MutableState<String>): String = state.value

        private fun queryChanged(state: MutableState<String>, text: String) {
            setQuery(state, text)
        }

        /** Adds one row per search hit to the lazy list. */
        private fun hitList(
            hits: List<SearchHit>,
            views: Array<WebView?>,
            last: Int,
            doc: ReaderDoc,
            sheet: MutableIntState,
            chapter: MutableIntState,
            query: MutableState<String>,
            pendingFind: MutableState<Pair<String, Int>?>,
            startAnchor: MutableIntState,
            pendingId: MutableState<String?>,
            ready: MutableState<Boolean>,
            shown: MutableState<Boolean>,
            page: MutableIntState,
            pages: MutableIntState,
            anchor: MutableIntState,
            sel: MutableState<Sel?>,
            scope: LazyListScope,
        ) {
            // Hits are keyed by index, so identical hits in one list still get distinct keys. One
            // ItemsIndexedItem draws every row from its index.
            val key = { p1: Int, p2: SearchHit -> hitKey(p1, p2) }
            val row = ItemsIndexedItem(hits,
                views, last, doc, sheet, chapter, query, pendingFind, startAnchor, pendingId, ready, shown, page, pages,
                anchor, sel)
            scope.itemsIndexed(hits, key) { index, _ -> row.invoke(this, index) }
        }

        /** Hits are keyed by their position in the list. */
        private fun hitKey(index: Int, hit: SearchHit): Any = index

        private fun setQuery(state: MutableState<String>, text: String) {
            state.value = text
        }

        @Suppress("UNCHECKED_CAST")
        private fun resultsOf(state: MutableState<List<SearchHit>?>): List<SearchHit>? = state.value

        @JvmStatic
        internal fun setResults(state: MutableState<List<SearchHit>?>, hits: List<SearchHit>?) {
            state.value = hits
        }

        private fun busyOf(state: MutableState<Boolean>): Boolean = state.value

        @JvmStatic
        internal fun setBusy(state: MutableState<Boolean>, busy: Boolean) {
            state.value = busy
        }
    }
}

/** Note field of the new-note sheet. */
internal class BooksReaderKtPagedBody28_3(
    private val text: MutableState<String>
) {

    @Composable
    operator fun invoke(scope: ColumnScope) {
        // The field shows the draft and writes each edit back to the same state that the Save
        // button reads.
        val note = text.value
        val textState = text
        val onChange = remember { { p1: String -> setNote(textState, p1) } }
        DsField(note, onChange, Modifier.fillMaxWidth(), "Your note")
    }

    companion object {
        /** Stores the edited note text. */
        private fun setNote(state: MutableState<String>, text: String) {
            state.value = text
        }
    }
}

internal class BooksReaderKtPagedBody29_3(
    private val text: MutableState<String>,
    private val local: LocalBook,
    private val id: String,
    private val color: MutableIntState,
    private val annos: MutableState<List<Anno>>,
    private val annoEdit: MutableState<Anno?>
) {

    /**
     * Displays a row of highlight color chips, a note text field bound to `text`, and a "Remove highlight" button.
     *
     * When the remove button is pressed, removes the highlight for `local`/`id`, updates `annos`, and dismisses `annoEdit`.
     */
    @Composable
    operator fun invoke(scope: ColumnScope) {
        // The chips write the chosen index into color. The change is saved only when the editor
        // sheet is dismissed.
        DsChipRow { BooksReaderKtPagedBody29_3_1(color).invoke(this) }
        val note = text.value
        val textState = text
        val onChange = remember(textState) { { p1: String -> setNote(textState, p1) } }
        val modifier = Modifier
        DsField(note, onChange, modifier.fillMaxWidth(), "Note")
        val book = local
        val highlightId = id
        val annosState = annos
        val editState = annoEdit
        // The remove action is remembered per book and highlight id, so it always removes the
        // annotation being edited.
        val onRemove = remember(book, highlightId) { { removeHighlight(book, highlightId, annosState, editState) } }
        DsButton("Remove highlight", onRemove, modifier.fillMaxWidth(), DsButtonStyle.Danger)
    }

    companion object {
        /**
         * Update the note text state with the provided value.
         *
         * @param text The new string to store into the state variable.
         */
        private fun setNote(state: MutableState<String>, text: String) {
            state.value = text
        }

        /**
         * Removes the annotation with the given id from the local book, updates the annotations list state, and clears the annotation editor state.
         *
         * @param book The book from which the annotation is removed.
         * @param highlightId The annotation identifier to remove.
         * @param annos State holder for the reader's list of annotations; updated to reflect the removal.
         * @param annoEdit State holder representing the currently edited annotation; set to `null` to close the editor.
         */
        private fun removeHighlight(book: LocalBook, highlightId: String, annos: MutableState<List<Anno>>, annoEdit: MutableState<Anno?>) {
            annos.value = BookAnnos.remove(book.id, highlightId)
            annoEdit.value = null
        }
    }
}

/** Row of chips, one per highlight colour; the chosen one is selected. */
internal class BooksReaderKtPagedBody29_3_1(private val color: MutableIntState) {

    @Composable
    operator fun invoke(scope: RowScope) {
        val highlightNames = BookThemes.highlightNames
        val colorState = color
        highlightNames.forEachIndexed { index, item ->
            val name = item
            // The selected chip is the one whose position matches the stored colour index.
            val selected = colorState.intValue == index
            val onClick = remember(colorState, index) { { pickColor(index, colorState) } }
            val chipColor = Color(BookThemes.highlight[index])
            DsChip(name, selected, onClick, color = chipColor)
        }
    }

    companion object {
        /**
         * Update the stored color value.
         *
         * @param index The index of the selected color in the highlight palette to set as the current color.
         */
        private fun pickColor(index: Int, color: MutableIntState) {
            color.intValue = index
        }
    }
}

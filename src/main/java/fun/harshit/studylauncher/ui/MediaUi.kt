package `fun`.harshit.studylauncher.ui

import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsChipRow
import `fun`.harshit.core.ds.DsDialog
import `fun`.harshit.core.ds.DsEmpty
import `fun`.harshit.core.ds.DsError
import `fun`.harshit.core.ds.DsInsetGroup
import `fun`.harshit.core.ds.DsProgress
import `fun`.harshit.core.ds.DsSearchField
import `fun`.harshit.core.ds.DsSegmented
import `fun`.harshit.core.ds.DsShimmer
import `fun`.harshit.core.ds.LocalDsSnackbar
import `fun`.harshit.core.ds.cardBg
import `fun`.harshit.core.ds.dsPressable
import `fun`.harshit.core.ds.textHi
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.studylauncher.data.Audiobook
import `fun`.harshit.studylauncher.data.LocalAudio
import `fun`.harshit.studylauncher.data.MediaFiles
import `fun`.harshit.studylauncher.data.MediaProgress
import `fun`.harshit.studylauncher.data.MediaRepo
import `fun`.harshit.studylauncher.data.MediaShelf
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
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
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import `fun`.harshit.core.ds.DsIconButton
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.studylauncher.MediaHub
import `fun`.harshit.studylauncher.data.MediaDl
import `fun`.harshit.studylauncher.data.fmtHours
import `fun`.harshit.studylauncher.data.SpTrack
import `fun`.harshit.studylauncher.data.YtHit
import `fun`.harshit.studylauncher.data.YtOpen
import `fun`.harshit.studylauncher.data.YtRepo
import kotlinx.coroutines.coroutineScope
import androidx.compose.foundation.layout.Row

/** The sections of the media tab, key to label; a segment request names one of the keys. */
internal val MEDIA_SEGMENTS = listOf(
    "audio" to "Audiobooks",
    "youtube" to "YouTube",
    "spotify" to "Spotify",
)

/** The player inside the launcher: audiobooks, YouTube courses and the Spotify remote. */
@Composable
fun MediaTab() {
    val section = rememberSaveable { mutableStateOf(MEDIA_SEGMENTS.first().first) }
    val search = rememberSaveable { mutableStateOf("") }
    val lang = rememberSaveable { mutableStateOf<String?>(null) }
    val selId = rememberSaveable { mutableStateOf<String?>(null) }
    val del = remember { mutableStateOf<LocalAudio?>(null) }
    val locals = MediaFiles.list.collectAsState()
    val snack = LocalDsSnackbar.current

    // Counts the media screens showing right now.
    DisposableEffect(Unit) {
        MediaRepo.screens.incrementAndGet()
        ScreenCountDisposable()
    }
    // Requests from elsewhere in the app to show one section.
    LaunchedEffect(Unit) { MediaRepo.segmentRequest.collect(SegmentSelectionCollector(section, search)) }
    LoadMediaFiles()

    Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(Ds.space.m)) {
        DsSegmented(MEDIA_SEGMENTS, section.value, { selectTab(section, search, it) }, Modifier.fillMaxWidth())
        when (section.value) {
            "youtube" -> YouTubeSegment()
            "spotify" -> SpotifySection()
            else -> {
                DsSearchField(search.value, { search.value = it }, Modifier.fillMaxWidth(), "Search audiobooks")
                if (search.value.isNotBlank()) {
                    UnifiedResults(search.value, locals.value, { selId.value = it; search.value = "" },
                        { c, v -> YtRepo.openRequest.value = YtOpen(c, v); selectTab(section, search, "youtube") },
                        { selectTab(section, search, "spotify") })
                } else if (selId.value != null) {
                    SelectedAudioSlot(selId)
                } else {
                    AudiobooksColumn(lang, selId, locals)
                    if (locals.value.isNotEmpty()) DsInsetGroup(header = "On this phone") {
                        DownloadedAudioRows(locals.value, { selId.value = it }, del)
                    }
                }
            }
        }
        MiniPlayer()
    }

    del.value?.let { audio ->
        DsDialog(
            "Delete this audiobook?",
            { del.value = null },
            "Delete",
            {
                MediaFiles.delete(audio.id)
                del.value = null
                snack.say("Deleted " + audio.book.title)
            },
            body = audio.book.title + " is removed from this phone. Your listening position is kept.",
            destructive = true,
        )
    }
}

// A new section starts with an empty search.
private fun selectTab(section: MutableState<String>, search: MutableState<String>, key: String) {
    section.value = key
    search.value = ""
}

/**
 * The art of an audiobook, track or playlist: the image once loaded, else the title's first
 * letter; a [progress] draws the listening bar along the bottom.
 */
@Composable
internal fun MediaCover(cover: String, title: String, modifier: Modifier = Modifier, progress: Float? = null) {
    val art by produceState<ImageBitmap?>(CoverCache.lru[cover], key1 = cover) {
        value = CoverCache.lru[cover]
        if (value == null && cover.isNotBlank()) value = CoverCache.load(cover)
    }
    Box(modifier.aspectRatio(1f).clip(Ds.shape.small).background(cardBg), contentAlignment = Alignment.Center) {
        val loaded = art
        if (loaded != null) {
            Image(loaded, title, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
        } else {
            Text(title.take(1).uppercase(), color = textLo, style = Ds.type.title)
        }
        if (progress != null && progress > 0f) {
            DsProgress(progress, Modifier.align(Alignment.BottomCenter).fillMaxWidth(), height = Ds.space.xs)
        }
    }
}

/**
 * The audiobook library: a search with its language filter, else the shelves. Tapping a book
 * hands its id to [onSel].
 */
@Composable
internal fun AudiobooksPane(
    lang: String?,
    onLang: (String?) -> Unit,
    locals: List<LocalAudio>,
    selId: String?,
    onSel: (String?) -> Unit,
) {
    val search = remember { AudioSearch() }
    var query by rememberSaveable { mutableStateOf("") }
    var shelves by remember { mutableStateOf<List<MediaShelf>?>(null) }
    var shelfError by remember { mutableStateOf<String?>(null) }
    var reload by remember { mutableIntStateOf(0) }
    val tick = MediaProgress.tick
    val scope = rememberCoroutineScope()

    LaunchedEffect(reload) {
        shelfError = null
        try {
            shelves = MediaRepo.shelves(reload > 0)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            shelfError = e.message ?: "Could not load the shelves"
        }
    }
    // A new query or language starts the results over; typing is debounced.
    LaunchedEffect(query, lang) {
        if (query.isBlank()) return@LaunchedEffect
        delay(350)
        search.items = emptyList()
        search.next = null
        searchAudiobooks(search, query, lang, 1)
    }

    Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(Ds.space.s)) {
        DsSearchField(query, { query = it }, Modifier.fillMaxWidth(), "Search audiobooks")
        DsChipRow { AudiobookLanguageChips(lang) { onLang(it) } }
        if (query.isNotBlank()) {
            when {
                search.loading && search.items.isEmpty() -> DsShimmer(lines = 3)
                search.error != null && search.items.isEmpty() -> DsError(search.error ?: "", title = "Search did not work")
                search.items.isEmpty() -> DsEmpty("\uD83C\uDFA7", "No audiobooks found", body = "Try fewer words, or another language.")
                else -> {
                    LazyRow(horizontalArrangement = Arrangement.spacedBy(Ds.space.m)) {
                        items(search.items, key = { it.id }) { b -> AudiobookListItem(b, locals, tick) { onSel(it) } }
                    }
                    search.next?.let { next ->
                        DsButton(
                            if (search.loading) "Loading..." else "Load more",
                            { scope.launch { searchAudiobooks(search, query, lang, next) } },
                            Modifier.fillMaxWidth(),
                            style = DsButtonStyle.Tonal,
                        )
                    }
                }
            }
        } else {
            val list = shelves
            when {
                list == null && shelfError != null ->
                    DsError(shelfError ?: "", onRetry = { reload++ }, title = "The shelves did not load")
                list == null -> DsShimmer(lines = 4)
                else -> list.forEach { shelf ->
                    key(shelf.id) {
                        SectionHead(shelf.title, shelf.subtitle.ifBlank { null })
                        LazyRow(horizontalArrangement = Arrangement.spacedBy(Ds.space.m)) {
                            items(shelf.items, key = { it.id }) { b -> AudiobookListItem(b, locals, tick) { onSel(it) } }
                        }
                    }
                }
            }
        }
    }
}

/** One audiobook on a shelf: its art with the listening bar, the title and a mark when it is on the phone. */
@Composable
internal fun AudioCard(b: Audiobook, isLocal: Boolean, frac: Float?, onClick: () -> Unit) {
    Column(
        Modifier.width(Ds.size.row * 2).dsPressable(onClick = onClick, shape = Ds.shape.small),
        verticalArrangement = Arrangement.spacedBy(Ds.space.xs),
    ) {
        Box {
            MediaCover(b.cover, b.title, Modifier.fillMaxWidth(), frac)
            if (isLocal) Box(Modifier.align(Alignment.TopEnd).padding(Ds.space.xs)) { ComposableSingletonsMediaUi.lambda8() }
        }
        Text(b.title, color = textHi, overflow = TextOverflow.Ellipsis, maxLines = 2, style = Ds.type.caption)
    }
}

/** The audiobook language filter, label to language code; null is every language. */
internal val LANGS: List<Pair<String, String?>> = listOf(
    "All" to null,
    "English" to "en",
    "Hindi" to "hi",
    "German" to "de",
    "French" to "fr",
    "Spanish" to "es",
)

/** What the player is doing now, as the chapter rows read it. */
internal typealias PlaysState = MediaHub.PState

/**
 * One audiobook: its cover and details, play or resume, download to the phone, and the chapter
 * list. [onClose] goes back to the library.
 */
@Composable
internal fun AudioDetail(id: String, onClose: () -> Unit) {
    val snack = LocalDsSnackbar.current
    var book by remember(id) { mutableStateOf<Audiobook?>(null) }
    var error by remember(id) { mutableStateOf<String?>(null) }
    var reload by remember(id) { mutableIntStateOf(0) }
    val ps = MediaHub.state.collectAsState()
    val dls by MediaDl.state.collectAsState()
    val locals by MediaFiles.list.collectAsState()
    val tick = MediaProgress.tick

    LaunchedEffect(id, reload) {
        error = null
        try {
            book = MediaRepo.item(id)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            error = e.message ?: "Could not load this audiobook"
        }
    }

    Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(Ds.space.m)) {
        DsIconButton(onClose, "Back to the audiobooks", icon = DsIcons.back)
        val b = book
        when {
            b == null && error != null -> DsError(error ?: "", onRetry = { reload++ }, title = "This audiobook did not load")
            b == null -> DsShimmer(lines = 4)
            else -> {
                val audio = locals.firstOrNull { it.id == b.id }
                val isCur = ps.value.active && ps.value.bookId == b.id
                val saved = remember(b.id, tick) { MediaProgress.get(b.id) }
                Row(horizontalArrangement = Arrangement.spacedBy(Ds.space.m)) {
                    MediaCover(b.cover, b.title, Modifier.width(Ds.size.row * 2), saved?.frac)
                    Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(Ds.space.xs)) {
                        Text(b.title, color = textHi, style = Ds.type.title)
                        if (b.author.isNotBlank()) Text(b.author, color = textLo, style = Ds.type.body)
                        Text(
                            listOfNotNull(
                                fmtHours(b.totalSec).ifBlank { null },
                                "${b.chapters.size} parts",
                                b.reader.takeIf { it.isNotBlank() }?.let { "read by $it" },
                            ).joinToString("  \u00b7  "),
                            color = textLo, style = Ds.type.caption,
                        )
                    }
                }
                Row(horizontalArrangement = Arrangement.spacedBy(Ds.space.s)) {
                    DsButton(
                        when {
                            isCur && ps.value.playing -> "Pause"
                            isCur || saved != null -> "Resume"
                            else -> "Play"
                        },
                        { if (isCur) MediaHub.toggle() else MediaHub.play(b) },
                        Modifier.weight(1f),
                        icon = if (isCur && ps.value.playing) DsIcons.pause else DsIcons.play,
                        enabled = b.hasChapters,
                    )
                    val d = dls[b.id]
                    when {
                        d != null -> AudiobookActions(d, b, b.id)
                        audio?.complete == true -> DsButton("Delete", {
                            MediaFiles.delete(b.id)
                            snack.say("Deleted " + b.title)
                        }, style = DsButtonStyle.Ghost, icon = DsIcons.delete)
                        b.hasChapters -> DsButton("Download", { MediaDl.start(b) }, style = DsButtonStyle.Tonal, icon = DsIcons.download)
                    }
                }
                dls[b.id]?.let { d ->
                    DsProgress(d.fraction, Modifier.fillMaxWidth())
                    d.message?.let { Text(it, color = textLo, style = Ds.type.secondary) }
                }
                if (b.description.isNotBlank()) Text(b.description, color = textLo, style = Ds.type.body)
                AudioDetailChapters(b, isCur, audio, ps)
            }
        }
    }
}

/**
 * What [query] finds across the media: audiobooks, YouTube videos and playlists, Spotify tracks,
 * each searched on its own and shown as it arrives. A book goes to [onAudio], a YouTube hit is
 * added and handed to [onYouTube] (course, video), and a track played hands over to [onSpotify].
 */
@Composable
internal fun UnifiedResults(
    query: String,
    local: List<LocalAudio>,
    onAudio: (String) -> Unit,
    onYouTube: (String, String?) -> Unit,
    onSpotify: () -> Unit,
) {
    val snack = LocalDsSnackbar.current
    val scope = rememberCoroutineScope()
    val audio = remember { mutableStateOf(Group<Any>()) }
    val yt = remember { mutableStateOf(Group<Any>()) }
    val sp = remember { mutableStateOf(Group<Any>()) }
    val busy = remember { mutableStateOf<String?>(null) }
    val hitRow = remember(scope, onYouTube, snack) { UnifiedResultsHitRow(scope, onYouTube, snack, busy) }
    val trackRow = remember(scope, snack, onSpotify) { UnifiedResultsTrackRow(scope, snack, onSpotify) }

    // Typing is debounced; each new query starts all three groups over.
    LaunchedEffect(query) {
        audio.value = Group()
        yt.value = Group()
        sp.value = Group()
        delay(350)
        coroutineScope { launchUnifiedSearches(query.trim(), audio, yt, sp) }
    }

    Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(Ds.space.s)) {
        UnifiedGroup("Audiobooks", audio.value) { items ->
            items.filterIsInstance<Audiobook>().forEach { unifiedResultsItem(it, local, onAudio) }
        }
        UnifiedGroup("YouTube", yt.value) { items -> items.filterIsInstance<YtHit>().forEach { hitRow(it) } }
        UnifiedGroup("Spotify", sp.value) { items -> items.filterIsInstance<SpTrack>().forEach { trackRow(it) } }
    }
}

/** One source's results: loading while neither items nor an error are in, else the rows. */
@Composable
private fun UnifiedGroup(title: String, g: Group<Any>, rows: @Composable (List<Any>) -> Unit) {
    SectionHead(title, null)
    val items = g.items
    when {
        g.error != null -> Text(g.error, color = textLo, style = Ds.type.secondary)
        items == null -> DsShimmer(lines = 2)
        items.isEmpty() -> Text("Nothing found", color = textLo, style = Ds.type.secondary)
        else -> rows(items)
    }
}

package `fun`.harshit.studylauncher.ui

import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsDialog
import `fun`.harshit.core.ds.DsInsetGroup
import `fun`.harshit.core.ds.DsProgress
import `fun`.harshit.core.ds.DsSearchField
import `fun`.harshit.core.ds.DsSegmented
import `fun`.harshit.core.ds.LocalDsSnackbar
import `fun`.harshit.core.ds.cardBg
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.studylauncher.data.LocalAudio
import `fun`.harshit.studylauncher.data.MediaFiles
import `fun`.harshit.studylauncher.data.MediaRepo
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.layout.ContentScale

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
                if (selId.value != null) {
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

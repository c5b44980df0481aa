package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsDialog
import `fun`.harshit.core.ds.DsInsetGroup
import `fun`.harshit.core.ds.DsSearchField
import `fun`.harshit.core.ds.DsSegmented
import `fun`.harshit.core.ds.LocalDsSnackbar
import `fun`.harshit.studylauncher.data.LocalAudio
import `fun`.harshit.studylauncher.data.MediaFiles
import `fun`.harshit.studylauncher.data.MediaRepo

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
            "youtube" -> YouTubePane(search.value) { search.value = it }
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

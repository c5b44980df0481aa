package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import `fun`.harshit.studylauncher.data.Audiobook
import `fun`.harshit.studylauncher.data.LocalAudio
import `fun`.harshit.studylauncher.data.MediaProgress

/** One audiobook card: marks books that are on the device and shows saved progress. */
@Composable
internal fun LazyItemScope.AudiobookListItem(
    b: Audiobook,
    locals: List<LocalAudio>,
    tick: Int,
    onOpen: (String) -> Unit,
) {
    // Matched by id against the on-device list.
    val isLocal = locals.any { it.id == b.id }
    // Saved progress is read again whenever tick changes.
    val frac = remember(tick) { MediaProgress.get(b.id)?.frac }
    // frac is null for books without saved progress.
    AudioCard(b, isLocal, frac) { onOpen(b.id) }
}

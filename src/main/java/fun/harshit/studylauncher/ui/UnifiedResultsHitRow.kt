/*
 * Shows one YouTube search hit as a list row and, on tap, adds it through YtRepo as a course and
 * opens it. The shared busy state holds the id of the hit being added. While it is set, taps on
 * every row are ignored and only the matching row shows the busy indicator. A video is sent as a
 * youtu.be link and a playlist by its bare id.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsListRow
import `fun`.harshit.core.ds.DsSnack
import `fun`.harshit.studylauncher.data.YtHit
import `fun`.harshit.studylauncher.data.YtRepo
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException

internal class UnifiedResultsHitRow(
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val onYouTube: (courseId: String, videoId: String?) -> Unit,
    private val snack: DsSnack,
    private val busy: androidx.compose.runtime.MutableState<String?>,
) : @Composable (YtHit) -> Unit {
    @Composable override fun invoke(h: YtHit) {
        // The key joins "y", the id and the video flag, so a video and a playlist with the same id
        // stay separate rows.
        key("y" + h.id + h.isVideo) {
            DsListRow(
                title = h.title,
                subtitle = listOfNotNull(
                    if (h.isVideo) "Video" else "Playlist",
                    h.channel.takeIf { it.isNotBlank() },
                    h.count?.let { it.plural("video", "videos") },
                ).joinToString("  ·  "),
                // Without a thumbnail, videos fall back to YouTube's own still; playlists get none.
                leading = { YtThumb(h.thumb.ifBlank { if (h.isVideo) "https://i.ytimg.com/vi/${h.id}/mqdefault.jpg" else "" }, h.id, Modifier.size(Ds.size.row + Ds.space.xl)) },
                trailing = if (busy.value == h.id) ({ DsBusyRow("Adding…", "Adding to Review") }) else null,
                onClick = {
                    if (busy.value != null) return@DsListRow
                    busy.value = h.id
                    scope.launch {
                        // Cancellation is rethrown so the coroutine stops as usual. Any other
                        // exception becomes a snack message, with fixed text when the exception
                        // has none.
                        try {
                            val course = YtRepo.add(if (h.isVideo) "https://youtu.be/${h.id}" else h.id)
                            // A video also hands over its first item's id; a playlist opens the course alone.
                            onYouTube(course.id, if (h.isVideo) course.items.firstOrNull()?.id else null)
                        } catch (e: CancellationException) { throw e } catch (e: Exception) {
                            snack.say(e.message ?: "Could not add that")
                        }
                        // This runs after both success and a reported failure, which lets every
                        // row take taps again.
                        busy.value = null
                    }
                },
            )
        }
    }
}

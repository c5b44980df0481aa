/*
 * Builds the cards of the Continue row, one per Cont entry. Each card picks its layout on whether
 * ytCourse is set: a course shows a video thumbnail with a progress ring, and anything else shows
 * a media cover with audiobook or book progress. The buttons follow the same fields. Watch hands
 * the course and video to the onYouTube callback. Listen fetches the audio item and plays it in
 * the supplied coroutine scope, reporting failures through the snack. Read stores the book id in
 * BooksRepo.openRequest and then opens the "books" launcher.
 */
package `fun`.harshit.studylauncher.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsCard
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.DsSnack
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.studylauncher.MediaHub
import `fun`.harshit.studylauncher.data.BooksRepo
import `fun`.harshit.studylauncher.data.MediaRepo
import `fun`.harshit.studylauncher.openLauncher
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Adds one card per entry to the Continue row. */
internal fun LazyListScope.continueRowItems(
    items: List<Cont>,
    onYouTube: (String, String?) -> Unit,
    scope: CoroutineScope,
    snack: DsSnack,
    ctx: Context,
) {
    items(items) { c ->
        ContinueRowItemContent(c, onYouTube, scope, snack, ctx)
    }
}

/** Card for one entry of the Continue row: cover or video thumbnail, progress and resume buttons. */
@Composable
internal fun ContinueRowItemContent(
    cont: Cont,
    onYouTube: (String, String?) -> Unit,
    scope: CoroutineScope,
    snack: DsSnack,
    ctx: Context,
) {
    // Card width is four row sizes plus one large space, so every card in the row has the same
    // width.
    DsCard(Modifier.width(Ds.size.row * 4 + Ds.space.l)) {
        Row(horizontalArrangement = Arrangement.spacedBy(Ds.space.m)) {
            if (cont.ytCourse != null) {
                Box(Modifier.width(Ds.size.row * 2 - Ds.space.l)) {
                    YtThumb(cont.ytThumb, cont.ytVideo ?: "", Modifier.fillMaxWidth())
                    YtRing(
                        cont.ytFrac,
                        Modifier.align(Alignment.BottomEnd).padding(Ds.space.xs),
                        Ds.size.iconButton,
                    )
                }
            } else {
                // When an entry has both audio and book progress, the cover shows the audio
                // fraction, because audioFrac wins the elvis.
                MediaCover(cont.cover, cont.title, Modifier.width(Ds.space.s + Ds.size.row),
                    cont.audioFrac ?: cont.bookFrac)
            }
            Column(Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(Ds.space.xs)) {
                Text(cont.title, style = Ds.type.label, maxLines = 2, overflow = TextOverflow.Ellipsis)
                // The when has no else branch. An entry with no course and a blank author shows no
                // secondary line at all.
                when {
                    cont.ytCourse != null -> Text(cont.ytDone, style = Ds.type.secondary, color = textLo, maxLines = 2, overflow = TextOverflow.Ellipsis)
                    cont.author.isNotBlank() -> Text(cont.author, style = Ds.type.secondary, color = textLo, maxLines = 1, overflow = TextOverflow.Ellipsis)
                }
                // Fractions are truncated by toInt. For example, audioFrac 0.456 and bookFrac 0.2
                // give "Listened 45%  ·  Read 20%". If both fractions are null, the caption is an
                // empty string.
                val pct = when {
                    cont.ytCourse != null -> "Watched ${(cont.ytFrac * 100).toInt()}%"
                    else -> listOfNotNull(
                        cont.audioFrac?.let { "Listened ${(it * 100).toInt()}%" },
                        cont.bookFrac?.let { "Read ${(it * 100).toInt()}%" }).joinToString("  ·  ")
                }
                Text(pct, style = Ds.type.caption, color = textLo)
            }
        }
        Row(Modifier.padding(top = Ds.space.s),
            horizontalArrangement = Arrangement.spacedBy(Ds.space.s)) {
            // Each button present takes weight 1f, so one, two or three buttons split the row
            // width equally.
            if (cont.ytCourse != null) {
                DsButton("Watch", { onYouTube(cont.ytCourse, cont.ytVideo) }, Modifier.weight(1f),
                    icon = DsIcons.play)
            }
            if (cont.audioId != null) {
                DsButton("Listen", {
                    // The fetch and play run in the caller's scope, so they stop if that scope is
                    // cancelled.
                    scope.launch {
                        try {
                            MediaHub.play(MediaRepo.item(cont.audioId))
                        } catch (e: CancellationException) {
                            throw e
                        } catch (e: Exception) {
                            // A fixed message is used when the exception carries none.
                            snack.say(e.message ?: "Could not start the audiobook")
                        }
                    }
                }, Modifier.weight(1f), icon = DsIcons.play)
            }
            if (cont.bookId != null) {
                DsButton("Read", {
                    // The book id is stored before the launcher opens, so the request is already
                    // set when the books screen starts.
                    BooksRepo.openRequest.value = cont.bookId
                    openLauncher(ctx, "books")
                }, Modifier.weight(1f), style = DsButtonStyle.Tonal, icon = DsIcons.book)
            }
        }
    }
}

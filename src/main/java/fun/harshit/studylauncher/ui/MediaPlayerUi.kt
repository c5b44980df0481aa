/*
 * Draws the playback controls: a mini strip shown while playback is active, a host that puts the
 * full player in a sheet on request, and the full player itself. Each part reads MediaHub.state as
 * a collected flow and sends every action back through MediaHub calls, so playback state lives
 * there and not in these composables. The playing position is not part of that state.
 * rememberPlayPosition polls MediaHub on a slow tick, and both players derive their progress
 * fractions from that pair. Tapping the mini strip sets MediaHub.sheetOpen, which the host
 * watches; it also clears the flag once playback stops being active.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsChip
import `fun`.harshit.core.ds.DsChipRow
import `fun`.harshit.core.ds.DsHint
import `fun`.harshit.core.ds.DsIcon
import `fun`.harshit.core.ds.DsIconButton
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.DsListRow
import `fun`.harshit.core.ds.DsProgress
import `fun`.harshit.core.ds.DsSection
import `fun`.harshit.core.ds.DsSheet
import `fun`.harshit.core.ds.DsSliderRow
import `fun`.harshit.core.ds.LocalDsSnackbar
import `fun`.harshit.core.ds.bad
import `fun`.harshit.core.ds.dsGlass
import `fun`.harshit.core.ds.dsPressable
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.core.ds.violet
import `fun`.harshit.studylauncher.MediaHub
import `fun`.harshit.studylauncher.MediaPlaybackService
import `fun`.harshit.studylauncher.data.BooksRepo
import `fun`.harshit.studylauncher.data.MediaBookmarks
import `fun`.harshit.studylauncher.data.MediaLink
import `fun`.harshit.studylauncher.data.MediaPrefs
import `fun`.harshit.studylauncher.data.fmtClock
import `fun`.harshit.studylauncher.data.fmtHours
import `fun`.harshit.studylauncher.openLauncher
import kotlinx.coroutines.delay

/**
 * Mini player and full player sheet.
 */

private val SPEEDS = listOf(0.5f, 0.75f, 1f, 1.25f, 1.5f, 1.75f, 2f, 2.5f, 3f)
/**
 * Sleep-timer lengths in minutes, each passed as is to MediaHub.sleepIn. The speed chips are
 * matched to s.speed by exact float equality, so a speed not in SPEEDS leaves no chip selected.
 */
private val SLEEPS = listOf(5, 10, 15, 30, 45, 60)

// ── full player ──────────────────────────────────────────────────────────────────────────────

@Composable
internal fun FullPlayer() {
    // Used only by the Read along button, to open the launcher.
    val context = LocalContext.current
    val snack = LocalDsSnackbar.current
    val hub = MediaHub
    val s by hub.state.collectAsState()
    val book = hub.book
    // The code reads this value three ways: 0 means no timer, a negative value means pause at the
    // end of the part, and a positive value is a wall-clock deadline in milliseconds, compared
    // against System.currentTimeMillis.
    val sleepAt by MediaPlaybackService.sleepEndsAt.collectAsState()

    // first is the position and second is the duration, both in milliseconds and both within the
    // current part, not the whole book.
    val pos by rememberPlayPosition(s.playing)

    // Non-null only while the slider is being dragged. It then overrides the polled position so
    // the thumb follows the finger instead of jumping back on each poll.
    var scrub by remember { mutableStateOf<Float?>(null) }

    // The sleep countdown refreshes every 15 seconds rather than every frame.
    var now by remember { mutableLongStateOf(System.currentTimeMillis()) }
    // Keyed on sleepAt, so setting or cancelling the timer restarts it. The loop runs only for a
    // positive deadline, so nothing ticks when the timer is off or set to end of part.
    LaunchedEffect(sleepAt) {
        while (sleepAt > 0L) {
            now = System.currentTimeMillis()
            delay(15_000)
        }
    }

    val bookmarks = MediaBookmarks
    val tick = bookmarks.tick // re-read when a bookmark is added or removed
    // The list is queried again only when the book changes or the bookmark tick moves, not on
    // every recomposition.
    val saved = remember(s.bookId, tick) { bookmarks.list(s.bookId) }
    val bookKey = book?.bookKey

    // Clamping to 1 ms avoids dividing by zero while the duration is still unknown. For example, a
    // position of 90_000 ms in a 360_000 ms part gives a fraction of 0.25.
    val chapterMs = pos.second.coerceAtLeast(1L)
    // An active drag wins over the polled position, and the clamp keeps a position past the
    // reported duration at 1.
    val frac = scrub ?: (pos.first.toFloat() / chapterMs).coerceIn(0f, 1f)

    // The player scrolls inside the sheet.
    Column(
        modifier = Modifier.fillMaxWidth().verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(Ds.space.m),
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(Ds.space.l),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The cover size is built from design tokens, so it tracks the row size rather than a
            // fixed dp.
            MediaCover(cover = s.cover, title = s.title, modifier = Modifier.size(Ds.space.xl + Ds.size.row * 2))
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(Ds.space.xs),
            ) {
                Text(text = s.title, style = Ds.type.title)
                // A blank author gets no line at all, not an empty one.
                if (!s.author.isBlank()) {
                    Text(text = s.author, color = textLo, style = Ds.type.body)
                }
                Text(text = s.chapterTitle, color = violet, style = Ds.type.label)
                // chapterIndex is zero-based, so the first part shows as Part 1.
                Text(text = "Part ${s.chapterIndex + 1} of ${s.chapterCount}", color = textLo, style = Ds.type.secondary)
            }
        }
        // The elvis fallback only satisfies the non-null parameter; the branch is entered only
        // when error is set.
        if (s.error != null) {
            DsHint(text = s.error ?: "", color = bad)
        }

        // Seek within the part: dragging only moves the thumb, letting go seeks.
        val elapsed = fmtClock((chapterMs * frac / 1000).toLong())
        val total = fmtClock(chapterMs / 1000)
        // On release the code seeks to scrub times the part length, then clears scrub so polling
        // takes over again. If nothing was dragged, scrub is null and no seek happens.
        DsSliderRow(
            label = "Position in this part",
            value = frac,
            onValueChange = { scrub = it },
            valueText = "$elapsed / $total",
            onValueChangeFinished = {
                scrub?.let { hub.seekInChapter((it * chapterMs).toLong()) }
                scrub = null
            },
        )

        if (book != null) {
            // Where you are in the whole book.
            val bookTotal = book.totalSec
            // offsets holds each part's starting second in the book. A missing entry counts as 0.
            // With an offset of 3600 and a position of 90_000 ms, bookPos is 3690; in a 7200 s
            // book that leaves 3510 s.
            val bookPos = (book.offsets.getOrNull(s.chapterIndex) ?: 0) + (pos.first / 1000).toInt()
            // The clamp stops the remaining time from going negative when the polled position runs
            // past the book total.
            val left = (bookTotal - bookPos).coerceAtLeast(0)
            Text(
                text = "Whole book: ${fmtClock(bookPos.toLong())} of ${fmtClock(bookTotal.toLong())}  ·  ${fmtHours(left)} left",
                color = textLo,
                style = Ds.type.secondary.merge(Kit.tabular),
            )
        }

        // ── transport ────────────────────────────────────────────────────────────────────
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Skips by whole part; where it lands inside the part is up to MediaHub.previous.
            DsIconButton(
                onClick = { hub.previous() },
                contentDescription = "Previous part",
                icon = DsIcons.skipPrevious,
            )
            // skip takes signed seconds, so going back passes the negated preference value.
            DsButton(
                text = "${MediaPrefs.skipBack} s",
                onClick = { hub.skip(-MediaPrefs.skipBack) },
                style = DsButtonStyle.Tonal,
                description = "Back ${MediaPrefs.skipBack} seconds",
                icon = DsIcons.rewind,
            )
            // The icon and its description both follow s.playing, so screen readers announce the
            // action the tap will take.
            DsIconButton(
                onClick = { hub.toggle() },
                contentDescription = if (s.playing) "Pause" else "Play",
                filled = true,
                icon = if (s.playing) DsIcons.pause else DsIcons.play,
            )
            DsButton(
                text = "${MediaPrefs.skipFwd} s",
                onClick = { hub.skip(MediaPrefs.skipFwd) },
                style = DsButtonStyle.Tonal,
                description = "Forward ${MediaPrefs.skipFwd} seconds",
                icon = DsIcons.forward,
            )
            DsIconButton(
                onClick = { hub.next() },
                contentDescription = "Next part",
                icon = DsIcons.skipNext,
            )
        }

        // The label shows the raw float, such as 1.0x, while the chip labels use the list values.
        Text(text = "Speed  ·  ${s.speed}x", style = Ds.type.label)
        DsChipRow {
            SPEEDS.forEach { sp ->
                DsChip(label = "${sp}x", selected = s.speed == sp, onClick = { hub.setSpeed(sp) })
            }
        }

        Text(
            text = when {
                sleepAt < 0L -> "Sleep timer  ·  end of this part"
                // Minutes left is whole minutes plus one. 270_000 ms left shows 5 min. The floor
                // of 1 covers a passed deadline before the state clears. Because now refreshes
                // only every 15 s, the figure can lag by up to that long.
                sleepAt > 0L -> "Sleep timer  ·  ${((sleepAt - now) / 60_000L + 1L).coerceAtLeast(1L)} min left"
                else -> "Sleep timer"
            },
            style = Ds.type.label,
        )
        DsChipRow {
            // Off is selected only when sleepAt is 0. The minute chips are never selected, because
            // the deadline does not record which length was chosen.
            DsChip(label = "Off", selected = sleepAt == 0L, onClick = { MediaHub.sleepCancel() })
            SLEEPS.forEach { min ->
                DsChip(label = "$min min", selected = false, onClick = { MediaHub.sleepIn(min); snack.say("Pausing in $min min") })
            }
            // Selected whenever sleepAt is negative, which is the end-of-part encoding.
            DsChip(label = "End of part", selected = sleepAt < 0L, onClick = { MediaHub.sleepEndOfChapter(); snack.say("Pausing at the end of this part") })
        }

        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(Ds.space.s)) {
            // The position is taken from hub.globalSec at tap time rather than from the polled
            // pos, so it is exact even between polls.
            DsButton(
                text = "Bookmark",
                onClick = {
                    val here = hub.globalSec()
                    bookmarks.add(s.bookId, here, "${s.chapterTitle} at ${fmtClock(here.toLong())}")
                    // Say where it landed rather than just that it did.
                    snack.say("Bookmarked ${fmtClock(here.toLong())}")
                },
                modifier = Modifier.weight(1f),
                style = DsButtonStyle.Tonal, icon = DsIcons.bookmark,
            )
            // Shown only when the book is loaded and carries a key. The key is passed both to the
            // parked read-along request and to BooksRepo.openRequest.
            if (bookKey != null && book != null) {
                DsButton(
                    text = "Read along",
                    onClick = {
                        // Park the request for the reader, close the player and open the
                        // launcher on Books.
                        MediaLink.parkReadAlong(bookKey, s.chapterTitle, s.chapterIndex, s.chapterCount)
                        BooksRepo.openRequest.value = bookKey
                        MediaHub.sheetOpen = false
                        openLauncher(context, "books")
                    },
                    modifier = Modifier.weight(1f),
                    style = DsButtonStyle.Tonal, icon = DsIcons.book,
                )
            }
        }

        // The section is skipped entirely when the book has no bookmarks. Its subtitle is the
        // count.
        if (saved.isNotEmpty()) {
            DsSection(
                title = "Bookmarks",
                subtitle = saved.size.toString(),
                collapsible = true,
                initiallyExpanded = true,
            ) {
                // Rows are keyed by their second, so Compose keeps each row's state with the right
                // bookmark when one above it is removed.
                saved.forEach { b ->
                    key(b.sec) {
                        // A bookmark is a whole-book position, so it seeks globally.
                        DsListRow(
                            title = b.label,
                            subtitle = fmtClock(b.sec.toLong()),
                            trailing = {
                                DsIconButton(
                                    onClick = { MediaBookmarks.remove(s.bookId, b.sec) },
                                    contentDescription = "Delete bookmark at ${fmtClock(b.sec.toLong())}",
                                    icon = DsIcons.delete,
                                )
                            },
                            onClick = { MediaHub.seekGlobal(b.sec) },
                        )
                    }
                }
            }
        }

        // The chapter list appears only when MediaHub has a book loaded, even if a title is
        // playing.
        book?.let { b ->
            DsSection(
                title = "Chapters",
                subtitle = "${b.chapters.size} parts",
                collapsible = true,
                initiallyExpanded = true,
            ) {
                b.chapters.forEachIndexed { i, c ->
                    key(c.n) {
                        // Marks the current part in violet. Its icon turns to pause only while
                        // that part is actually playing.
                        val cur = s.chapterIndex == i
                        DsListRow(
                            title = c.title,
                            subtitle = fmtHours(c.durationSec).ifBlank { null },
                            leading = {
                                DsIcon(
                                    icon = if (cur && s.playing) DsIcons.pause else DsIcons.play,
                                    contentDescription = null,
                                    tint = if (cur) violet else textLo,
                                )
                            },
                            onClick = { MediaHub.seekChapter(i) },
                        )
                    }
                }
            }
        }

        DsHint(
            text = "Playback stops by itself 10 minutes after a pause.",
            modifier = Modifier.fillMaxWidth(),
        )
        // If stopping clears state.active, the host's effect then closes this sheet.
        DsButton(
            text = "Stop and close",
            onClick = { MediaHub.stop() },
            modifier = Modifier.fillMaxWidth(),
            style = DsButtonStyle.Ghost,
        )
    }
}

// ── the sheet host ───────────────────────────────────────────────────────────────────────────

/** Opens the full player sheet while it is requested and something is active. */
@Composable
fun MediaPlayerHost() {
    // MediaPlayerHost needs both sheetOpen and active before it shows the sheet. Resetting
    // sheetOpen when playback ends means a later start does not reopen the sheet on its own.
    val hub = MediaHub
    val s by hub.state.collectAsState()
    // Close the sheet once playback is no longer active.
    LaunchedEffect(s.active) { if (!s.active) MediaHub.sheetOpen = false }
    // DsSheet's dismiss only clears the flag; playback keeps running.
    if (hub.sheetOpen && s.active) {
        DsSheet(onDismiss = { MediaHub.sheetOpen = false }) { FullPlayer() }
    }
}

// ── the mini player ──────────────────────────────────────────────────────────────────────────

/** A thin strip while anything plays. Tap it to open the full player. */
@Composable
fun MiniPlayer(modifier: Modifier = Modifier) {
    // MiniPlayer shows whenever playback is active, whether playing or paused.
    val s by MediaHub.state.collectAsState()
    val shown = s.active
    AnimatedVisibility(
        visible = shown,
        modifier = modifier,
        enter = fadeIn(Ds.motion.effectDefault()) + expandVertically(Ds.motion.spatialDefault()),
        exit = shrinkVertically(Ds.motion.spatialDefault()) + fadeOut(Ds.motion.effectExit()),
    ) {
        // Polling starts inside the animated content, so it runs only while the strip is composed,
        // including during its exit animation.
        val pos by rememberPlayPosition(s.playing)
        val whole = MediaHub.book
        // This is a whole-book fraction, unlike the full player's per-part slider. An offset of
        // 3600 s plus 90_000 ms in a 7200 s book gives 3690 / 7200, about 0.51. With no book or no
        // offset it shows 0.
        val frac = (
            whole?.let { b ->
                b.offsets.getOrNull(s.chapterIndex)?.let { off ->
                    (pos.first.toFloat() / 1000f + off) / b.totalSec.coerceAtLeast(1)
                }
            } ?: 0f
        ).coerceIn(0f, 1f)
        Column(modifier = Modifier.fillMaxWidth().dsGlass(Ds.shape.large)) {
            // The whole row opens the sheet. The icon buttons inside handle their own taps
            // instead.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .dsPressable(
                        onClick = { MediaHub.sheetOpen = true },
                        shape = Ds.shape.large,
                        label = "Open the player",
                        pressedScale = 0.985f,
                    )
                    .padding(horizontal = Ds.space.s, vertical = Ds.space.xs),
                horizontalArrangement = Arrangement.spacedBy(Ds.space.s),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                MediaCover(cover = s.cover, title = s.title, modifier = Modifier.size(Ds.size.iconButton))
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = s.title,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = Ds.type.label,
                    )
                    // An error replaces the subtitle and turns it red. Otherwise it shows the
                    // chapter title, or the author when the title is blank.
                    Text(
                        text = s.error ?: s.chapterTitle.ifBlank { s.author },
                        color = if (s.error != null) bad else textLo,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = Ds.type.secondary,
                    )
                }
                DsIconButton(
                    onClick = { MediaHub.skip(-MediaPrefs.skipBack) },
                    contentDescription = "Back ${MediaPrefs.skipBack} seconds",
                    tint = textLo,
                    icon = DsIcons.rewind,
                )
                DsIconButton(
                    onClick = { MediaHub.toggle() },
                    contentDescription = if (s.playing) "Pause" else "Play",
                    filled = true,
                    icon = if (s.playing) DsIcons.pause else DsIcons.play,
                )
                DsIconButton(
                    onClick = { MediaHub.skip(MediaPrefs.skipFwd) },
                    contentDescription = "Forward ${MediaPrefs.skipFwd} seconds",
                    tint = textLo,
                    icon = DsIcons.forward,
                )
            }
            // Driven by frac above, so it shows progress through the whole book.
            DsProgress(
                fraction = frac,
                modifier = Modifier.padding(horizontal = Ds.space.m).padding(bottom = Ds.space.s),
                height = Ds.space.xs,
            )
        }
    }
}

// ── shared: a position number that follows the player without owning it ──────────────────────

/**
 * Polls the live position on a slow tick, playing or paused.
 */
@Composable
private fun rememberPlayPosition(playing: Boolean): State<Pair<Long, Long>> {
    // rememberPlayPosition returns a state whose pair is position then duration, in milliseconds.
    val hub = MediaHub
    // Seeded with a direct read, so the first frame already shows a real position rather than
    // waiting a tick.
    val state = remember { mutableStateOf(hub.positionMs() to hub.durationMs()) }
    LaunchedEffect(playing) {
        // This re-reads once on every play or pause change, so a paused player shows where it
        // actually stopped. The loop keeps polling while paused, so a seek, skip or jump made then
        // still shows; the effect restarts with the new key on every play or pause change.
        state.value = hub.positionMs() to hub.durationMs()
        while (true) {
            // The wait is Power.mult() seconds. The loop ends only when the effect is cancelled,
            // either by a new playing key or by leaving composition.
            delay(Power.mult() * 1000L)
            state.value = hub.positionMs() to hub.durationMs()
        }
    }
    return state
}

package `fun`.harshit.studylauncher.ui

import android.content.Context
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsCard
import `fun`.harshit.core.ds.DsDialog
import `fun`.harshit.core.ds.DsEmpty
import `fun`.harshit.core.ds.DsIcon
import `fun`.harshit.core.ds.DsIconButton
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.DsListRow
import `fun`.harshit.core.ds.DsProgress
import `fun`.harshit.core.ds.DsSearchField
import `fun`.harshit.core.ds.DsSnack
import `fun`.harshit.core.ds.LocalDsSnackbar
import `fun`.harshit.core.ds.bad
import `fun`.harshit.core.ds.line
import `fun`.harshit.core.ds.ok
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.core.ds.violet
import `fun`.harshit.studylauncher.data.MockYouTube
import `fun`.harshit.studylauncher.data.YtCourse
import `fun`.harshit.studylauncher.data.YtHit
import `fun`.harshit.studylauncher.data.YtLibrary
import `fun`.harshit.studylauncher.data.YtLive
import `fun`.harshit.studylauncher.data.YtPrefs
import `fun`.harshit.studylauncher.data.YtProgress
import `fun`.harshit.studylauncher.data.YtRepo
import `fun`.harshit.studylauncher.data.YtStats
import `fun`.harshit.studylauncher.data.YtSync
import `fun`.harshit.studylauncher.data.YtVideo
import `fun`.harshit.studylauncher.data.ytClock
import `fun`.harshit.studylauncher.data.ytDate
import `fun`.harshit.studylauncher.data.ytSpan
import `fun`.harshit.studylauncher.data.ytStats
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** A YouTube search result as the unified media search lists it. */
internal typealias YtSource = YtHit

/**
 * The YouTube section of the media tab: the course library, one course's videos, or the player.
 * An open request from elsewhere (the assistant, the continue row) opens its course, and starts its
 * video when it names one.
 */
@Composable
fun YouTubeSegment() {
    val openId = rememberSaveable { mutableStateOf<String?>(null) }
    val playId = rememberSaveable { mutableStateOf<String?>(null) }
    val req by YtRepo.openRequest.collectAsState()
    LaunchedEffect(req) {
        val r = req ?: return@LaunchedEffect
        openId.value = r.playlist
        playId.value = r.video
        YtRepo.openRequest.value = null
    }
    val tick = YtLibrary.tick
    val course = remember(openId.value, tick) { YtLibrary.get(openId.value) }
    val video = course?.video(playId.value)
    when {
        course != null && video != null ->
            YtPlayerScreen(course, video.id) { playId.value = null }
        course != null ->
            YtCourseDetail(course, { openId.value = null }) { v -> playId.value = v.id }
        else -> YtLibraryPane(
            onOpen = { id -> openId.value = id; playId.value = null },
            onPlay = { c, v -> openId.value = c.id; playId.value = v.id },
        )
    }
}

// ── library ──────────────────────────────────────────────────────────────────────────────────

/**
 * The saved courses with their progress, a field to add a playlist or video by link, and a search
 * of YouTube to find one.
 */
@Composable
internal fun YtLibraryPane(onOpen: (String) -> Unit, onPlay: (YtCourse, YtVideo) -> Unit) {
    val snack = LocalDsSnackbar.current
    val scope = rememberCoroutineScope()
    val input = rememberSaveable { mutableStateOf("") }
    val query = rememberSaveable { mutableStateOf("") }
    val kind = rememberSaveable { mutableStateOf("playlist") }
    val busy = remember { mutableStateOf(false) }
    val err = remember { mutableStateOf<String?>(null) }
    val remove = remember { mutableStateOf<YtCourse?>(null) }
    val model = remember { YtSearchModel() }
    val more = remember { mutableStateOf<Job?>(null) }
    val tick = YtLibrary.tick
    val ptick = YtProgress.tick
    val courses = remember(tick) { YtLibrary.all().sortedByDescending { it.addedAt } }
    val stats = remember(courses, ptick) { courses.associate { it.id to ytStats(it) } }

    // Typing is debounced; a new query or kind starts the results over.
    LaunchedEffect(query.value, kind.value) {
        val q = query.value.trim()
        more.value?.cancel()
        model.items = emptyList()
        model.next = null
        model.error = null
        if (q.length < 3) return@LaunchedEffect
        delay(400)
        ytSearchPage(model, q, kind.value, null)
    }

    Column(
        Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(Ds.space.m),
    ) {
        // The most recently watched course that still has a video to go.
        val resume = courses.mapNotNull { c -> stats[c.id]?.let { c to it } }
            .filter { (_, st) -> st.started && !st.finished && st.resume != null }
            .maxByOrNull { (_, st) -> st.lastAt }
        resume?.let { (c, st) ->
            val v = st.resume ?: return@let
            DsCard(onClick = { onPlay(c, v) }) {
                Row(horizontalArrangement = Arrangement.spacedBy(Ds.space.m), verticalAlignment = Alignment.CenterVertically) {
                    Box(Modifier.width(Ds.size.row * 2)) {
                        YtThumb(v.thumbUrl, v.id, Modifier.fillMaxWidth())
                        YtRing(st.fraction, Modifier.align(Alignment.BottomEnd).padding(Ds.space.xs), Ds.size.iconButton)
                    }
                    Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(Ds.space.xs)) {
                        Text("Continue", color = violet, style = Ds.type.caption)
                        Text("#${v.position + 1} ${v.title}", style = Ds.type.label, maxLines = 2, overflow = TextOverflow.Ellipsis)
                        Text(c.title, color = textLo, style = Ds.type.secondary, maxLines = 1, overflow = TextOverflow.Ellipsis)
                    }
                    DsIcon(DsIcons.play, "Play", tint = violet)
                }
            }
        }

        // Add by link or id.
        Row(horizontalArrangement = Arrangement.spacedBy(Ds.space.s), verticalAlignment = Alignment.CenterVertically) {
            DsSearchField(input.value, { input.value = it }, Modifier.weight(1f), "Paste a playlist or video link")
            DsButton("Add", { add(scope, busy, err, snack, onOpen, input, input.value) },
                style = DsButtonStyle.Tonal, enabled = !busy.value && input.value.isNotBlank())
        }
        if (busy.value) DsBusyRow("Adding…", "Adding the course")
        err.value?.let { Text(it, color = bad, style = Ds.type.secondary) }

        if (courses.isEmpty()) {
            DsEmpty("\ud83c\udf93", "No courses yet",
                body = "Add a playlist by its link, search for one below, or start with a sample course.")
            MockYouTube.getAll().filter { !YtLibrary.has(it.id) }.forEach { c ->
                key(c.id) {
                    DsListRow(c.title, subtitle = "${c.channel}  \u00b7  ${c.total.plural("video", "videos")}",
                        leading = { YtThumb(c.coverUrl, c.id, Modifier.width(Ds.size.row + Ds.space.xl)) },
                        trailing = { YtCourseAddButton(scope, input, snack, onOpen, c, busy, err).content() })
                }
            }
        } else {
            SectionHead("Your courses", courses.size.plural("course", "courses"))
            YtCourseListContent(courses, stats, "", onOpen, remove).run { content() }
        }

        SectionHead("Find on YouTube", null)
        YtLibrarySearchContent(query, kind, model, scope, input, snack, onOpen, busy, err).run { content() }
        val next = model.next
        if (next != null && model.items.isNotEmpty()) {
            DsButton(if (model.loading) "Loading..." else "Load more",
                { more.value = scope.launch { ytSearchPage(model, query.value.trim(), kind.value, next) } },
                Modifier.fillMaxWidth(), style = DsButtonStyle.Tonal, enabled = !model.loading)
        }
    }

    remove.value?.let { c ->
        DsDialog(
            "Remove this course?",
            { remove.value = null },
            "Remove",
            {
                YtLibrary.remove(c.id)
                remove.value = null
                snack.say("Removed " + c.title)
            },
            body = c.title + " and its progress and notes are removed from this phone.",
            destructive = true,
        )
    }
}

/** One page of YouTube search results into [model]; [page] null starts over. */
private suspend fun ytSearchPage(model: YtSearchModel, q: String, kind: String, page: String?) {
    model.loading = true
    model.error = null
    try {
        val r = YtRepo.search(q, kind, page)
        model.items = if (page == null) r.items else model.items + r.items.filter { h -> model.items.none { it.id == h.id } }
        model.next = r.next
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        model.error = e.message ?: "Search failed"
    } finally {
        model.loading = false
    }
}

/**
 * Adds [text] (a link or id) to the library, clearing [input] and opening the course once it is
 * in; [busy] keeps a second add from starting meanwhile and [err] holds the last failure.
 */
internal fun add(
    scope: CoroutineScope, busy: MutableState<Boolean>, err: MutableState<String?>,
    snack: DsSnack, onOpen: (String) -> Unit, input: MutableState<String>, text: String,
) {
    if (busy.value || text.isBlank()) return
    busy.value = true
    err.value = null
    scope.launch {
        try {
            val c = YtRepo.add(text)
            input.value = ""
            snack.say("Added " + c.title)
            onOpen(c.id)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            err.value = e.message ?: "Could not add that"
        } finally {
            busy.value = false
        }
    }
}

/** The thumbnail at the start of a search hit's row. */
internal class YtHitRowContent(private val hit: YtHit) {
    @Composable
    fun content() {
        YtThumb(hit.thumb.ifBlank { if (hit.isVideo) "https://i.ytimg.com/vi/${hit.id}/mqdefault.jpg" else "" },
            hit.id, Modifier.width(Ds.size.row + Ds.space.xl))
    }
}

/** One saved course: cover, counts and progress; tap opens it, the bin asks to remove it. */
@Composable
internal fun CourseCard(c: YtCourse, st: YtStats, selected: Boolean, onOpen: () -> Unit, onRemove: () -> Unit) {
    DsCard(if (selected) Modifier.border(2.dp, violet, Ds.shape.large) else Modifier, onClick = onOpen) {
        Row(horizontalArrangement = Arrangement.spacedBy(Ds.space.m), verticalAlignment = Alignment.CenterVertically) {
            Box(Modifier.width(Ds.size.row * 2)) {
                YtThumb(c.coverUrl, c.id, Modifier.fillMaxWidth())
                YtRing(st.fraction, Modifier.align(Alignment.BottomEnd).padding(Ds.space.xs), Ds.size.iconButton)
            }
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(Ds.space.xs)) {
                Text(c.title, style = Ds.type.label, maxLines = 2, overflow = TextOverflow.Ellipsis)
                Text(
                    listOfNotNull(c.channel.takeIf { it.isNotBlank() }, "${st.done} of ${st.total} done").joinToString("  \u00b7  "),
                    color = textLo, style = Ds.type.secondary, maxLines = 1, overflow = TextOverflow.Ellipsis,
                )
                Text(
                    when {
                        st.finished -> "Finished"
                        st.leftSec > 0 -> ytSpan(st.leftSec) + " left  \u00b7  done by " + ytDate(st.finishDate())
                        else -> ytSpan(st.totalSec)
                    },
                    color = if (st.finished) ok else textLo, style = Ds.type.caption,
                )
            }
            DsIconButton(onRemove, "Remove ${c.title}", tint = textLo, icon = DsIcons.delete)
        }
    }
}

// ── one course ───────────────────────────────────────────────────────────────────────────────

/** A course's videos with their progress; tapping one plays it, the check marks it done. */
@Composable
internal fun YtCourseDetail(course: YtCourse, onBack: () -> Unit, onPlay: (YtVideo) -> Unit) {
    val snack = LocalDsSnackbar.current
    val scope = rememberCoroutineScope()
    val refreshing = remember { mutableStateOf(false) }
    val ptick = YtProgress.tick
    val st = remember(course, ptick) { ytStats(course) }

    Column(
        Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(Ds.space.s),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            DsIconButton(onBack, "Back to the courses", icon = DsIcons.back)
            Column(Modifier.weight(1f).padding(horizontal = Ds.space.s)) {
                Text(course.title, style = Ds.type.title, maxLines = 2, overflow = TextOverflow.Ellipsis)
                if (course.channel.isNotBlank()) Text(course.channel, color = textLo, style = Ds.type.secondary)
            }
            if (!course.single) {
                DsIconButton(
                    {
                        if (refreshing.value) return@DsIconButton
                        refreshing.value = true
                        scope.launch {
                            val fresh = YtRepo.refresh(course)
                            refreshing.value = false
                            snack.say(if (fresh.fetchedAt != course.fetchedAt) "Updated " + course.title else "Could not update " + course.title)
                        }
                    },
                    "Update the course", enabled = !refreshing.value, icon = DsIcons.refresh,
                )
            }
        }
        DsProgress(st.fraction, Modifier.fillMaxWidth())
        Text(
            listOfNotNull(
                "${st.done} of ${st.total} done",
                st.skipped.takeIf { it > 0 }?.let { "$it skipped" },
                if (st.finished) "finished" else ytSpan(st.leftSec) + " left",
                st.streak.takeIf { it > 0 }?.let { it.plural("day", "days") + " streak" },
                if (!st.finished && st.leftSec > 0) "done by " + ytDate(st.finishDate()) else null,
            ).joinToString("  \u00b7  "),
            color = textLo, style = Ds.type.secondary,
        )
        st.resume?.let { v ->
            DsButton(
                (if (st.started) "Continue #" else "Start #") + (v.position + 1),
                { onPlay(v) }, Modifier.fillMaxWidth(), icon = DsIcons.play,
            )
        }
        course.items.forEach { v ->
            key(v.id) {
                val p = YtProgress.get(course.id, v.id)
                val resumeAt = YtProgress.resumeAt(course.id, v)
                DsListRow(
                    "#${v.position + 1} ${v.title}",
                    subtitle = listOfNotNull(
                        v.durationSec.takeIf { it > 0 }?.let { ytClock(it) },
                        when {
                            p?.done == true -> "done"
                            p?.skipped == true -> "skipped"
                            resumeAt > 0 -> "at " + ytClock(resumeAt)
                            else -> null
                        },
                    ).joinToString("  \u00b7  ").ifBlank { null },
                    leading = { YtThumb(v.thumbUrl, v.id, Modifier.width(Ds.size.row + Ds.space.xl)) },
                    trailing = {
                        DsIconButton(
                            { YtProgress.markDone(course.id, v.id, p?.done != true) },
                            if (p?.done == true) "Mark #${v.position + 1} not done" else "Mark #${v.position + 1} done",
                            tint = if (p?.done == true) ok else textLo, icon = DsIcons.check,
                        )
                    },
                    onClick = { onPlay(v) },
                )
            }
        }
    }
}

// ── player ───────────────────────────────────────────────────────────────────────────────────

/** The video before [v] in the current course, by position. */
internal fun prevOf(course: State<YtCourse?>, v: YtVideo): YtVideo? =
    course.value?.items?.lastOrNull { it.position < v.position }

/** The video after [v] in the current course, by position. */
internal fun nextOf(course: State<YtCourse?>, v: YtVideo): YtVideo? =
    course.value?.items?.firstOrNull { it.position > v.position }

/** The video the player moves on to after [v]. */
internal fun ytPlayerScreenNextOf(course: State<YtCourse>, v: YtVideo): YtVideo? = nextOf(course, v)

/** Opens [url] outside the launcher (the YouTube app or the browser). */
internal fun openExternal(context: Context, url: String) = openUrl(context, url)

/**
 * The player for one video of [course]: title bar, the video, its controls and the side panel.
 * Watch time is banked into the course's progress as it plays; the next video follows at the end
 * when autoplay is on.
 */
@Composable
internal fun YtPlayerScreen(course: YtCourse, videoId: String, onClose: () -> Unit) {
    val context = LocalContext.current
    val ctl = remember { YtPlayerCtl() }
    // A new request (another video) takes over from where the player had moved on to.
    val vid = rememberSaveable(course.id, videoId) { mutableStateOf(videoId) }
    val panel = rememberSaveable { mutableStateOf("course") }
    val web = remember { mutableStateOf<String?>(null) }
    val video = course.video(vid.value) ?: course.video(videoId) ?: return
    val curCourse = rememberUpdatedState(course)
    val curVideo = rememberUpdatedState(video)
    val startSec = remember(course.id, video.id) { YtProgress.resumeAt(course.id, video) }
    val ptick = YtProgress.tick
    val prog = remember(course.id, video.id, ptick) { YtProgress.get(course.id, video.id) }

    // Bank watch time while this video plays; at the end mark it done and move on.
    DisposableEffect(ctl, course.id, video.id) {
        YtLive.playlist = course.id
        YtLive.video = video.id
        YtLive.seconds = startSec
        var last = -1f
        var carry = 0f
        ctl.onTick = { t, d ->
            YtLive.seconds = t.toInt()
            // Only forward play counts: a seek or a jump of more than a few seconds banks nothing.
            if (ctl.playing && last >= 0f && t > last && t - last <= 5f * ctl.rate.coerceAtLeast(1f)) carry += t - last
            last = t
            val whole = carry.toInt()
            carry -= whole
            val s = YtProgress.record(course.id, video.id, t.toInt(), d.toInt(), whole)
            YtSync.push(course, video.id, t.toInt(), s.done)
        }
        ctl.onState = { s ->
            if (s == 0) {
                YtProgress.ended(course.id, video.id, ctl.duration.toInt().takeIf { it > 0 } ?: video.durationSec)
                YtSync.push(course, video.id, 0, true, force = true)
                if (YtPrefs.autoplayNext) nextOf(curCourse, video)?.let { vid.value = it.id }
            }
        }
        YtPlayerDisposeCtl(ctl)
    }
    DisposableEffect(course.id) { PlayerSaveProgressDispose(curCourse, curVideo) }
    LaunchedEffect(ctl.ready) { if (ctl.ready) ctl.applyRate(YtPrefs.rate) }

    val url = web.value
    if (url != null) {
        YtWebPage(url) { web.value = null }
        return
    }
    Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(Ds.space.s)) {
        TitleBarContent(onClose, ctl, video, course, context, web).Content()
        VideoBoxContent(
            { m, id, start -> YtWebPlayer(ctl, m, id, start) },
            video, startSec, ctl, course, context, web, curCourse, vid,
        ).Content(Modifier.fillMaxWidth())
        YtPlayerControlsContent(ctl, course, video, prog, vid, panel, curCourse).content()
        SidePanelContent(ctl, course, video, panel, vid).Content()
    }
}

/**
 * Transport for the player: previous, back 10 s, play/pause, forward 10 s, next; the time, the
 * speed, marking the video done and the notes.
 */
@Composable
internal fun YtControls(
    ctl: YtPlayerCtl,
    course: YtCourse,
    video: YtVideo,
    prog: YtProgress.Snapshot?,
    prev: YtVideo?,
    next: YtVideo?,
    onSelect: (YtVideo) -> Unit,
    onNotes: () -> Unit,
) {
    val dur = ctl.duration.takeIf { it > 0f } ?: video.durationSec.toFloat()
    Column(Modifier.fillMaxWidth().padding(horizontal = Ds.space.s), verticalArrangement = Arrangement.spacedBy(Ds.space.xs)) {
        DsProgress(if (dur > 0f) (ctl.time / dur).coerceIn(0f, 1f) else 0f, Modifier.fillMaxWidth())
        Row(Modifier.fillMaxWidth()) {
            Text(ytClock(ctl.time.toInt()), color = textLo, style = Ds.type.caption)
            Box(Modifier.weight(1f))
            Text(ytClock(dur.toInt()), color = textLo, style = Ds.type.caption)
        }
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly, verticalAlignment = Alignment.CenterVertically) {
            DsIconButton({ prev?.let(onSelect) }, "Previous video", enabled = prev != null, icon = DsIcons.skipPrevious)
            DsIconButton({ ctl.seekTo(ctl.time - 10f) }, "Back 10 seconds", enabled = ctl.ready, icon = DsIcons.rewind)
            DsIconButton({ if (ctl.playing) ctl.pause() else ctl.play() }, if (ctl.playing) "Pause" else "Play",
                enabled = ctl.ready, filled = true, icon = if (ctl.playing) DsIcons.pause else DsIcons.play)
            DsIconButton({ ctl.seekTo(ctl.time + 10f) }, "Forward 10 seconds", enabled = ctl.ready, icon = DsIcons.forward)
            DsIconButton({ next?.let(onSelect) }, "Next video", enabled = next != null, icon = DsIcons.skipNext)
        }
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(Ds.space.s)) {
            // Each tap steps to the next speed, wrapping back to the slowest.
            DsButton(YtPrefs.SPEEDS[YtPrefs.speed], {
                YtPrefs.putSpeed((YtPrefs.speed + 1) % YtPrefs.SPEEDS.size)
                ctl.applyRate(YtPrefs.rate)
            }, style = DsButtonStyle.Ghost, description = "Playback speed")
            val done = prog?.done == true
            DsButton(if (done) "Done" else "Mark done", {
                YtProgress.markDone(course.id, video.id, !done)
                YtSync.push(course, video.id, ctl.time.toInt(), !done, force = true)
            }, Modifier.weight(1f), style = DsButtonStyle.Tonal, icon = DsIcons.check)
            DsButton("Notes", onNotes, style = DsButtonStyle.Ghost, icon = DsIcons.edit)
        }
    }
}

/** Drawn over the video when it cannot play here, with the ways out. */
@Composable
internal fun YtErrorOverlay(code: Int, onWebView: () -> Unit, onOpenTube: () -> Unit, onNext: (() -> Unit)?) {
    val message = when (code) {
        2 -> "This video link is not valid."
        5 -> "The player could not play this video."
        100 -> "This video was removed or is private."
        101, 150 -> "The owner does not allow this video to play outside YouTube."
        else -> "The video did not load."
    }
    Box(Modifier.fillMaxSize().padding(Ds.space.m), contentAlignment = Alignment.Center) {
        Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(Ds.space.s)) {
            Text(message, style = Ds.type.label)
            Row(horizontalArrangement = Arrangement.spacedBy(Ds.space.s)) {
                DsButton("Web view", onWebView, style = DsButtonStyle.Tonal)
                DsButton("YouTube", onOpenTube, style = DsButtonStyle.Tonal)
                if (onNext != null) DsButton("Next", onNext, style = DsButtonStyle.Ghost, icon = DsIcons.skipNext)
            }
        }
    }
}

// ── small pieces ─────────────────────────────────────────────────────────────────────────────

/** A ring showing [frac] of a course watched, with the percentage spoken. */
@Composable
internal fun YtRing(frac: Float, modifier: Modifier = Modifier, size: Dp = Ds.size.iconButton) {
    val f = frac.coerceIn(0f, 1f)
    val track = line
    val fill = if (f >= 1f) ok else violet
    Canvas(modifier.size(size).semantics { contentDescription = "${(f * 100).toInt()}% watched" }) {
        val w = this.size.minDimension * 0.12f
        val d = this.size.minDimension - w
        val tl = Offset(w / 2, w / 2)
        drawArc(track, 0f, 360f, false, tl, Size(d, d), style = Stroke(w))
        drawArc(fill, -90f, 360f * f, false, tl, Size(d, d), style = Stroke(w, cap = StrokeCap.Round))
    }
}

/** A small spinner with [text], read out as [description]. */
@Composable
internal fun DsBusyRow(text: String, description: String) {
    Row(
        Modifier.semantics(mergeDescendants = true) { contentDescription = description },
        horizontalArrangement = Arrangement.spacedBy(Ds.space.s),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        CircularProgressIndicator(Modifier.size(Ds.size.icon), color = violet, strokeWidth = 2.dp)
        Text(text, color = textLo, style = Ds.type.secondary)
    }
}

/** The check at the end of a list row whose item is done. */
@Composable
internal fun DsListTrailingCheck() {
    DsIcon(DsIcons.check, "Done", tint = ok)
}

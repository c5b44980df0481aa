/*
 * Keeps a single media controller connection to MediaPlaybackService and exposes playback
 * commands, position queries and a status line for the rest of the app. Every command goes through
 * withController, which posts to the main thread and either runs it on the connected controller or
 * queues it until the asynchronous connection finishes. Player events are turned into a PState
 * snapshot in state, while book holds the loaded Audiobook, whose offsets convert between
 * whole-book seconds and per-chapter positions. onServiceStopping releases the controller and
 * resets all shared state, so the next command connects again from scratch.
 */
package `fun`.harshit.studylauncher

import android.content.ComponentName
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.PlaybackException
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Player
import androidx.media3.session.MediaController
import androidx.media3.session.SessionToken
import com.google.common.util.concurrent.ListenableFuture
import `fun`.harshit.studylauncher.data.Audiobook
import `fun`.harshit.studylauncher.data.MediaFiles
import `fun`.harshit.studylauncher.data.MediaPrefs
import `fun`.harshit.studylauncher.data.MediaProgress
import `fun`.harshit.studylauncher.data.MediaRepo
import `fun`.harshit.studylauncher.data.fmtClock
import java.util.ArrayList
import java.util.concurrent.Executor
import kotlinx.coroutines.flow.MutableStateFlow

/** Seeks by [ms] (negative goes back) inside the current item, kept within 0 and its duration. */
fun Player.skipBy(ms: Long) {
    val d = duration
    val target = (currentPosition + ms).coerceAtLeast(0L)
    seekTo(if (d != C.TIME_UNSET && d > 0) target.coerceAtMost(d) else target)
}

object MediaHub {

    /** A plain snapshot of what is playing. */
    data class PState(
        val active: Boolean = false,
        val bookId: String = "",
        val title: String = "",
        val author: String = "",
        val cover: String = "",
        val chapterTitle: String = "",
        val chapterIndex: Int = 0,
        val chapterCount: Int = 0,
        val playing: Boolean = false,
        val buffering: Boolean = false,
        val speed: Float = 1f,
        val error: String? = null,
    )

    /**
     * Rebuilt from the player on every event by refresh, and reset to a default PState whenever no
     * media item is loaded or the service stops.
     */
    val state = MutableStateFlow(PState())

    /** The book that is playing. */
    var book: Audiobook? by mutableStateOf(null)
        /**
         * Assigned only by play and cleared by onServiceStopping, so it can still hold a book
         * after the player has dropped its items.
         */
        private set

    /** Whether the detail sheet is open. */
    var sheetOpen: Boolean by mutableStateOf(false)

    // Calls wait in the queue until the controller has connected.
    private var controller: MediaController? = null
    /**
     * True from the start of connect until onConnectResult runs, so a second call only queues its
     * block instead of building another controller.
     */
    private var connecting = false
    private val queue = ArrayList<(MediaController) -> Unit>()
    /**
     * All controller access and every change to controller, connecting and queue happen through
     * this handler, which keeps them on one thread.
     */
    private val main = Handler(Looper.getMainLooper())

    private val listener = object : Player.Listener {
        // Refreshes on every batch of events, so state always mirrors the controller's current
        // item, index, playing flag and speed.
        override fun onEvents(player: Player, events: Player.Events) = refresh(player)
        override fun onPlayerError(error: PlaybackException) {
            val friendly = "Could not play this part (" + error.errorCodeName + "). Check the connection."
            // Only the error text changes here; refresh keeps it while the player still reports an
            // error and clears it once the error is gone.
            state.value = state.value.copy(error = friendly)
        }
    }

    /**
     * Reads the last snapshot, so it reports false until the controller has connected and loaded
     * an item.
     */
    fun hasItem(): Boolean = state.value.active

    fun pause() = withController { c ->
        c.pause()
    }

    fun resume() = withController { c ->
        c.play()
    }

    fun toggle() = withController { c ->
        if (c.isPlaying) c.pause() else c.play()
    }

    fun stop() = withController {
        // Failures while stopping are ignored so the shutdown below still runs.
        try { it.stop(); it.clearMediaItems() } catch (_: Throwable) { }
        val svc = MediaPlaybackService.instance
        // With no running service, the reset is done locally so the UI does not keep showing a
        // stale book.
        if (svc != null) svc.requestStop() else onServiceStopping()
    }

    fun next() = withController { if (it.hasNextMediaItem()) it.seekToNextMediaItem() }

    /** Within four seconds, go to the previous part if there is one. Otherwise play from the start. */
    fun previous() = withController { c ->
        if (c.currentPosition > 4000L || !c.hasPreviousMediaItem()) c.seekTo(0L) else c.seekToPreviousMediaItem()
    }

    /**
     * Negative seconds skip backwards; the value is converted to milliseconds before it reaches
     * skipBy.
     */
    fun skip(sec: Int) = withController { c -> c.skipBy(sec * 1000L) }

    fun seekInChapter(ms: Long) = withController { c -> c.seekTo(ms.coerceAtLeast(0L)) }

    /**
     * Out-of-range indexes are ignored instead of being clamped.
     */
    fun seekChapter(i: Int) = withController { c ->
        if (i >= 0 && i < c.mediaItemCount) { c.seekTo(i, 0L); c.play() }
    }

    /** Go to a time in the whole book, in seconds. Finds the part and the offset in it. */
    fun seekGlobal(sec: Int) {
        val b = book ?: return
        val s = b.offsets
        // Picks the last chapter whose start offset is at or before sec; with offsets [0, 300,
        // 720] and sec 500 the result is index 1 and the seek lands 200000 ms into that chapter.
        val last = s.indexOfLast { it <= sec }
        // A sec below the first offset falls back to chapter 0, and the offset is clamped so the
        // seek never goes negative.
        val ci = if (last < 0) 0 else last
        withController { c -> c.seekTo(ci, ((sec - s[ci]) * 1000L).coerceAtLeast(0L)); c.play() }
    }

    /** Time across the whole book in seconds, from the current part's offset and position. */
    fun globalSec(): Int {
        val b = book ?: return 0
        // Returns 0 when the player's chapter index is outside the book's offsets, for example
        // before any item is loaded.
        val off = b.offsets.getOrNull(state.value.chapterIndex) ?: return 0
        return off + (positionMs() / 1000L).toInt()
    }

    /** The position in the part that is playing now, in ms. */
    fun positionMs(): Long = controller?.currentPosition?.coerceAtLeast(0L) ?: 0L

    /** Length of the part that is playing now, in ms. Player first, book as backup. */
    fun durationMs(): Long {
        // The player reports TIME_UNSET or zero until the duration is known, so those values fall
        // through to the chapter length stored in the book.
        val dur = controller?.duration?.takeIf {
            it != C.TIME_UNSET && it > 0L
        }
        if (dur != null) return dur
        val b = book ?: return 0L
        val cur = b.chapters.getOrNull(state.value.chapterIndex) ?: return 0L
        return cur.durationSec * 1000L
    }

    /** Sets the speed and remembers it for the current book. */
    fun setSpeed(speed: Float) {
        // Clamped to 0.5x to 3x and stored as an integer percentage, so 1.25 is saved as 125.
        val v = speed.coerceIn(0.5f, 3f)
        // The speed is only remembered when an item is active and carries a book id.
        state.value.bookId.takeIf { it.isNotBlank() }?.let { id ->
            MediaPrefs.putSpeedFor(id, (v * 100).toInt())
        }
        withController { it.setPlaybackParameters(PlaybackParameters(v)) }
    }

    /** Start a book. If it is already loaded it only seeks, otherwise the controller loads its parts. */
    fun play(b: Audiobook, chapter: Int? = null, startMs: Long? = null) {
        // Books without chapters are ignored, so later code can rely on lastIndex being at least
        // 0.
        if (!b.hasChapters) return
        MediaProgress.remember(b)
        val saved = MediaProgress.get(b.id)
        // An explicit chapter wins, then the saved chapter, then the first one; the result is
        // clamped to the book's chapter range.
        val ci = (chapter ?: saved?.chapter ?: 0).coerceIn(0, b.chapters.lastIndex)
        // Resuming the saved part starts a little before the saved position.
        val at = startMs ?: if (chapter == null && saved != null && saved.chapter == ci) {
            (saved.posMs - 3000L).coerceAtLeast(0L)
        } else 0L
        // Set before the controller connects, so seekGlobal and durationMs can use the book while
        // the connection is still pending.
        book = b
        withController { c ->
            val same = c.currentMediaItem?.mediaId?.startsWith("${b.id}#") == true &&
                c.mediaItemCount == b.chapters.size
            // When the same book is already loaded, the player only seeks if the caller gave a
            // chapter or start time; otherwise it keeps its position.
            if (same) { if (chapter != null || startMs != null) c.seekTo(ci, at) }
            else {
                // Loading replaces the whole playlist and reapplies the speed saved for this book
                // before preparing.
                c.setMediaItems(items(b), ci, at)
                c.setPlaybackParameters(PlaybackParameters(MediaPrefs.speedFor(b.id)))
                c.prepare()
            }
            c.play()
        }
    }

    /** One-line status text. */
    fun statusText(): String {
        val s = state.value
        if (!s.active) {
            val last = MediaProgress.recent().firstOrNull()
                ?: return "Nothing is playing."
            val p = last.second
            val title = MediaRepo.find(last.first)?.title ?: last.first
            return "Nothing is playing. Last: $title, ${(p.frac * 100).toInt()}% " +
                "(chapter ${p.chapter + 1}), ${fmtClock(p.seconds.toLong())} in."
        }
        // A positive value is treated as an epoch time in ms when sleep ends, and a negative one
        // as stopping at the end of the chapter.
        val endsAt = MediaPlaybackService.sleepEndsAt.value
        return buildString {
            append(if (s.playing) "Playing" else "Paused").append(": ")
            append(s.title).append(" · ").append(s.chapterTitle)
            append(" (").append(s.chapterIndex + 1).append("/").append(s.chapterCount).append(")")
            append(" at ").append(fmtClock(positionMs() / 1000L))
            append(" · speed ").append(s.speed).append("x")
            // Remaining minutes are rounded down and never shown below zero.
            if (endsAt > 0) append(" · sleep in ")
                .append(((endsAt - System.currentTimeMillis()) / 60_000L).coerceAtLeast(0))
                .append(" min")
            else if (endsAt < 0) append(" · sleep at end of chapter")
        }
    }

    // ---- Sleep timer. Sends a command to the service, which runs it. ----

    fun sleepIn(min: Int) {
        // The command is dropped when no service instance exists at the moment the post runs.
        main.post { MediaPlaybackService.instance?.sleepIn(min) }
    }

    fun sleepEndOfChapter() {
        main.post { MediaPlaybackService.instance?.sleepEndOfChapter() }
    }

    fun sleepCancel() {
        main.post { MediaPlaybackService.instance?.sleepCancel() }
    }

    /** One media item per chapter. */
    private fun items(b: Audiobook): List<MediaItem> {
        val offs = b.offsets
        val total = b.totalSec
        // The extras carry the book id, chapter offset and total length, so refresh can rebuild
        // state from the player alone.
        return b.chapters.mapIndexed { i, ch ->
            val md = MediaMetadata.Builder()
                .setTitle(ch.title)
                .setArtist(b.author.ifBlank { b.title })
                .setAlbumTitle(b.title)
                .setDurationMs(ch.durationSec * 1000L)
                .setExtras(Bundle().apply {
                    putString("bookId", b.id)
                    putInt("offsetSec", offs[i])
                    putInt("totalSec", total)
                })
                .apply {
                    // Only http or https covers get an artwork URI; any other cover value is left
                    // out of the metadata.
                    if (b.cover.startsWith("http")) setArtworkUri(Uri.parse(b.cover))
                }
                .build()
            MediaItem.Builder()
                // The "bookId#" prefix lets play() recognize that the same book is loaded.
                .setMediaId("${b.id}#${ch.n}")
                .setUri(uriOf(b, ch.n, ch.url))
                .setMediaMetadata(md)
                .build()
        }
    }

    /** A downloaded file if there is one, else the stream URL. */
    private fun uriOf(b: Audiobook, n: Int, url: String): Uri =
        MediaFiles.fileIfDone(b.id, n)?.let { Uri.fromFile(it) } ?: Uri.parse(MediaRepo.url(url))

    /** Main thread only. Connects once; calls made meanwhile wait in the queue. */
    private fun connect(block: (MediaController) -> Unit) {
        // The block is queued before the connecting check, so every caller's block runs once the
        // connection finishes.
        queue.add(block)
        if (connecting) return
        connecting = true
        val app = Graph.app
        val token = SessionToken(app, ComponentName(app, MediaPlaybackService::class.java))
        val future = MediaController.Builder(app, token).buildAsync()
        // Main-thread executor; a main-looper handler below API 28.
        val executor = if (Build.VERSION.SDK_INT >= 28) Executor { app.mainExecutor.execute(it) }
            else Executor { Handler(app.mainLooper).post(it) }
        // The result is handled on the main thread, matching the thread that owns the queue and
        // controller fields.
        future.addListener(Runnable { onConnectResult(future) }, executor)
    }

    private fun onConnectResult(x: ListenableFuture<MediaController>) {
        connecting = false
        // Any failure while getting the controller counts as a failed connection.
        val c = try { x.get() } catch (_: Throwable) { null }
        if (c == null) {
            // Queued commands are dropped on failure; the next command starts a fresh connection
            // because connecting is false again.
            queue.clear()
            state.value = state.value.copy(error = "The player did not start.")
            return
        }
        controller = c
        c.addListener(listener)
        // State is filled in right away instead of waiting for the first player event.
        refresh(c)
        // The queue is copied and cleared before the blocks run, so it is already empty while they
        // execute.
        val pending = queue.toList(); queue.clear()
        for (block in pending) block(c)
    }

    private fun withController(block: (MediaController) -> Unit) {
        // let returns Unit, which is never null, so connect is reached only when there is no
        // controller yet.
        main.post { controller?.let(block) ?: connect(block) }
    }

    fun onServiceStopping() {
        // Posted so that releasing the controller happens on the same thread that uses it.
        main.post {
            val c = controller
            if (c != null) {
                try { c.removeListener(listener); c.release() } catch (_: Throwable) { }
            }
            controller = null
            state.value = PState()
            book = null
            sheetOpen = false
        }
    }

    private fun refresh(p: Player) {
        val m = p.currentMediaItem
        if (m == null) {
            // No current item means nothing is playing, so the snapshot goes back to its defaults.
            state.value = PState()
            return
        }
        val md = m.mediaMetadata
        val ex = md.extras
        state.value = PState(
            active = true,
            bookId = ex?.getString("bookId") ?: "",
            title = md.albumTitle?.toString() ?: "",
            author = md.artist?.toString() ?: "",
            cover = md.artworkUri?.toString() ?: "",
            chapterTitle = md.title?.toString() ?: "",
            chapterIndex = p.currentMediaItemIndex,
            chapterCount = p.mediaItemCount,
            playing = p.isPlaying,
            buffering = p.playbackState == Player.STATE_BUFFERING && p.playWhenReady,
            speed = p.playbackParameters.speed,
            error = if (p.playerError != null) state.value.error else null,
        )
    }
}

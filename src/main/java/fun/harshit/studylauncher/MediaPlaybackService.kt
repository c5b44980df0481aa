package `fun`.harshit.studylauncher

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.session.CommandButton
import androidx.media3.session.MediaSession
import androidx.media3.session.MediaSession.ConnectionResult
import androidx.media3.session.MediaSessionService
import androidx.media3.session.SessionCommand
import androidx.media3.session.SessionResult
import com.google.common.collect.ImmutableList
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import `fun`.harshit.studylauncher.data.MediaPrefs
import `fun`.harshit.studylauncher.data.MediaProgress
import `fun`.harshit.studylauncher.data.MediaRepo
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The app-wide player: an ExoPlayer wrapped in a MediaSession, with
 * audiobook progress saving, an idle stop timer and a sleep timer.
 */
class MediaPlaybackService : MediaSessionService() {

    private lateinit var player: ExoPlayer
    private var session: MediaSession? = null
    private val handler = Handler(Looper.getMainLooper())

    private val saveTick = object : Runnable {
        override fun run() {
            saveProgress(push = false)
            // This reschedules itself only while playing. onIsPlayingChanged restarts it on
            // resume. It saves locally only, every 10 s.
            if (player.isPlaying) handler.postDelayed(this, 10_000)
        }
    }

    /**
     * When this Runnable fires the player is shut down. It's
     * scheduled by [onIsPlayingChanged] every time playback pauses
     * and cancelled the moment playback resumes.
     */
    private val stopRun = Runnable { stopNow() }
    private val sleepRun = Runnable { runSleep() }
    private var fadeLeft = 0
    private val fadeRun = object : Runnable {
        override fun run() {
            // fadeLeft starts at 10 and runs at once, then every second. The volume steps 0.9, 0.8
            // … 0.1, and the pause comes on the tenth run, about 9 s after runSleep. The volume is
            // put back to 1 so the next play is not silent.
            if (--fadeLeft <= 0) {
                player.pause()
                player.volume = 1f
                sleepEndsAt.value = 0L
            } else {
                player.volume = fadeLeft / 10f
                handler.postDelayed(this, 1000)
            }
        }
    }

    // Lock-screen skip buttons.
    private fun layout(): ImmutableList<CommandButton> {
        return ImmutableList.of(
            CommandButton.Builder()
                .setDisplayName("Back ${MediaPrefs.skipBack} s")
                .setIconResId(R.drawable.ic_mp_back)
                .setSessionCommand(SessionCommand(CMD_BACK, Bundle.EMPTY))
                .build(),
            CommandButton.Builder()
                .setDisplayName("Forward ${MediaPrefs.skipFwd} s")
                .setIconResId(R.drawable.ic_mp_fwd)
                .setSessionCommand(SessionCommand(CMD_FWD, Bundle.EMPTY))
                .build(),
        )
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        // Speech audio with audio focus handling, pause on becoming noisy,
        // and a network wake lock by default.
        player = ExoPlayer.Builder(this)
            .setAudioAttributes(
                AudioAttributes.Builder()
                    .setContentType(C.AUDIO_CONTENT_TYPE_SPEECH)
                    .setUsage(C.USAGE_MEDIA)
                    .build(),
                true
            )
            .setHandleAudioBecomingNoisy(true)
            .setWakeMode(C.WAKE_MODE_NETWORK)
            .setLoadControl(
                DefaultLoadControl.Builder()
                    .setBufferDurationsMs(
                        /*minBufferMs*/ 15_000,
                        /*maxBufferMs*/ 30_000,
                        /*playbackMs*/  2_500,
                        /*rebuffMs*/    5_000)
                    .build()
            )
            .build()

        player.addListener(object : Player.Listener {
            override fun onIsPlayingChanged(playing: Boolean) {
                // Both runnables are cleared first, so each change leaves at most one of them
                // pending.
                handler.removeCallbacks(saveTick)
                handler.removeCallbacks(stopRun)
                if (playing) {
                    handler.postDelayed(saveTick, 10_000)
                } else {
                    // Stopping — persist progress *before* the idle timer
                    // gets a chance to drop the session.
                    saveProgress(true)
                    // While playWhenReady stays true (buffering, or play held back with no user
                    // pause), isPlaying is false but no idle stop is armed. Only a pause or a
                    // finished item starts the timer.
                    if (!player.playWhenReady || player.playbackState == Player.STATE_ENDED) {
                        handler.postDelayed(stopRun, PAUSE_TIMEOUT_MS)
                    }
                }
            }
            override fun onPlaybackStateChanged(state: Int) {
                if (state == Player.STATE_ENDED) markFinished()
            }
            override fun onMediaItemTransition(item: MediaItem?, reason: Int) {
                saveProgress(push = true)
                // A local file only needs the CPU kept awake; anything else
                // also needs the WiFi lock.
                val scheme = item?.localConfiguration?.uri?.scheme
                val isFile = scheme == "file"
                // An exception from setWakeMode is swallowed, so the rest of the transition still
                // completes.
                runCatching {
                    player.setWakeMode(if (isFile) C.WAKE_MODE_LOCAL else C.WAKE_MODE_NETWORK)
                }
            }
            override fun onPlayWhenReadyChanged(ready: Boolean, reason: Int) {
                // The end-of-chapter sleep timer paused playback; clear it.
                if (reason == Player.PLAY_WHEN_READY_CHANGE_REASON_END_OF_MEDIA_ITEM) {
                    player.pauseAtEndOfMediaItems = false
                    sleepEndsAt.value = 0L
                }
            }
        })

        session = MediaSession.Builder(this, player)
            .setCallback(object : MediaSession.Callback {
                override fun onConnect(s: MediaSession, c: MediaSession.ControllerInfo): ConnectionResult =
                    ConnectionResult.AcceptedResultBuilder(s)
                        // Grant the app's own custom commands; without this
                        // connect accepts only the defaults and the buttons
                        // never reach us.
                        .setAvailableSessionCommands(
                            ConnectionResult.DEFAULT_SESSION_AND_LIBRARY_COMMANDS.buildUpon()
                                .add(SessionCommand(CMD_BACK, Bundle.EMPTY))
                                .add(SessionCommand(CMD_FWD, Bundle.EMPTY))
                                .build()
                        )
                        .setCustomLayout(layout())
                        .build()
                override fun onCustomCommand(
                    s: MediaSession, c: MediaSession.ControllerInfo,
                    cmd: SessionCommand, args: Bundle,
                ): ListenableFuture<SessionResult> {
                    when (cmd.customAction) {
                        // Skip settings are in seconds. For example, skipBack 30 becomes -30_000
                        // ms.
                        CMD_BACK -> player.skipBy(-MediaPrefs.skipBack * 1000L)
                        CMD_FWD  -> player.skipBy(MediaPrefs.skipFwd * 1000L)
                    }
                    // Any other custom action is ignored but still reported as success.
                    return Futures.immediateFuture(SessionResult(SessionResult.RESULT_SUCCESS))
                }
            })
            .build()
    }

    override fun onGetSession(controllerInfo: MediaSession.ControllerInfo): MediaSession? = session

    /**
     * Ends the playback session: saves progress, notifies [MediaHub],
     * and stops the service.
     */
    private fun stopNow() {
        // This drops saveTick, stopRun and the sleep and fade runnables, so none fire after the
        // stop.
        handler.removeCallbacksAndMessages(null)
        // Always push on an explicit stop. The periodic save only pushes
        // once a minute.
        saveProgress(push = true)
        MediaHub.onServiceStopping()
        pauseAllPlayersAndStopSelf()
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        // User swiped us out of recents. Don't auto-stop a playing session;
        // only stop if the engine is genuinely idle.
        if (!player.playWhenReady || player.mediaItemCount == 0 || player.playbackState == Player.STATE_ENDED) {
            // This stops when nothing is queued, the user paused, or the queue has finished.
            stopNow()
        }
        // else: keep going; the pausing listener will reclaim when playback stops.
    }

    override fun onDestroy() {
        // The save is repeated here for stops that did not pass through stopNow. Its push is
        // skipped if stopNow pushed less than a minute ago.
        handler.removeCallbacksAndMessages(null)
        runCatching { saveProgress(true) }
        // Release the session before the player it wraps.
        session?.let {
            try {
                it.release()
            } catch (e: Exception) {
            }
        }
        session = null
        player.release()
        // The companion state outlives this instance, so a stale sleep time must not linger.
        sleepEndsAt.value = 0L
        // Cleared so no caller reaches the released player through instance.
        instance = null
        super.onDestroy()
    }



    fun requestStop() {
        stopNow()
    }

    fun sleepCancel() {
        handler.removeCallbacks(sleepRun); handler.removeCallbacks(fadeRun)
        player.volume = 1f; player.pauseAtEndOfMediaItems = false
        sleepEndsAt.value = 0L
    }
    fun sleepEndOfChapter() {
        sleepCancel()
        // The player pauses at the item's end with reason END_OF_MEDIA_ITEM, which the listener
        // uses to clear this timer.
        player.pauseAtEndOfMediaItems = true
        // -1 means "at the end of the current chapter".
        sleepEndsAt.value = -1L
    }

    fun sleepIn(minutes: Int) {
        sleepCancel()
        // For example, 30 minutes gives a delay of 1_800_000 ms, and the fade starts at 1_790_000.
        // With 0 minutes the fade starts at once.
        val delay = minutes * 60_000L
        sleepEndsAt.value = System.currentTimeMillis() + delay
        // Start the 10 s fade-out so it ends at the requested time.
        handler.postDelayed(sleepRun, (delay - 10_000).coerceAtLeast(0L))
    }

    private var lastPush = 0L

    private fun saveProgress(push: Boolean) {
        val item = player.currentMediaItem ?: return
        val ex = item.mediaMetadata.extras ?: return
        val bookId = ex.getString("bookId") ?: return
        val total = ex.getInt("totalSec")
        val localMs = player.contentPosition.coerceAtLeast(0L)   // position in THIS file
        // Missing extras read as 0. For example, offsetSec 3600 and contentPosition 125_400 ms
        // give 3600 + 125 = 3725 s.
        val sec = ex.getInt("offsetSec") + (localMs / 1000L).toInt() // + chapter start-offset
        MediaProgress.put(bookId, sec, player.currentMediaItemIndex, total, localMs)
        // Push to the network at most once a minute.
        val now = System.currentTimeMillis()
        // lastPush starts at 0, so the first push goes out. markFinished pushes on its own,
        // outside this limit.
        if (push && now - lastPush > 60_000L) {
            lastPush = now
            MediaRepo.pushProgress(bookId, sec, player.currentMediaItemIndex, total)
        }
    }

    // Reached when playback ends on its own: record the book as fully heard.
    private fun markFinished() {
        val item = player.currentMediaItem ?: return
        val ex = item.mediaMetadata.extras ?: return
        val bookId = ex.getString("bookId") ?: return
        val total = ex.getInt("totalSec")
        // A finished book is stored at totalSec with a local position of 0.
        MediaProgress.put(bookId, total, player.currentMediaItemIndex, total, 0L)
        MediaRepo.pushProgress(bookId, total, player.currentMediaItemIndex, total)
    }

    private fun runSleep() {
        fadeLeft = 10; handler.post(fadeRun)
    }

    companion object {
        /**
         * How long the player may sit paused before the service
         * gives up and stops itself.
         */
        const val PAUSE_TIMEOUT_MS = 10 * 60_000L
        const val CMD_BACK = "md_back"
        const val CMD_FWD = "md_fwd"

        /**
         * Set in onCreate and cleared in onDestroy. It is null whenever no service is running.
         */
        @Volatile
        var instance: MediaPlaybackService? = null
        /**
         * 0 means no sleep timer, -1 means the end of the chapter, and any other value is the
         * wall-clock ms when playback will stop.
         */
        val sleepEndsAt = MutableStateFlow(0L)
    }
}

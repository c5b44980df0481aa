/*
 * Sends each speech request either to downloaded MP3 audio played through a MediaPlayer or to the
 * platform TextToSpeech engine. Both paths report progress through one map of start and done
 * callbacks keyed by request id, touched only from the main thread. Fetched audio is cached by its
 * text, and concurrent fetches of the same text share a single Deferred. A failed fetch disables
 * the network path for a while, and a null fetch result makes speak fall back to the engine. stop
 * silences both paths; shutdown also releases the engine, cancels the coroutine scope and deletes
 * the cached files.
 */
package `fun`.harshit.studylauncher.ui

import android.content.Context
import android.media.MediaPlayer
import android.media.PlaybackParams
import android.os.Handler
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import android.speech.tts.Voice
import `fun`.harshit.studylauncher.Graph
import `fun`.harshit.studylauncher.data.BookPrefs
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Speech for the reader. Preference order:
 *  1. Server neural TTS (cached MP3 played via MediaPlayer), used when the
 *     neural pref is on and a token is saved. Audio is fetched per chunk and
 *     can be prefetched so playback is continuous.
 *  2. Built-in Android TextToSpeech fallback (also used when neural fails).
 */
internal class ReaderTts(ctx: Context) {
    private val main = Handler(Looper.getMainLooper())
    private val appCtx = ctx.applicationContext
    /**
     * Per id, first runs when audio starts and second when it ends or errors; done handlers remove
     * the entry, so each done callback fires at most once.
     */
    private val cbs = HashMap<String, Pair<() -> Unit, () -> Unit>>()
    @Volatile private var ready = false
    /**
     * Holds only the latest request made before engine init finishes; an earlier one is
     * overwritten.
     */
    private var queued: (() -> Unit)? = null

    // built-in engine
    private var tts: TextToSpeech? = run {
        // A null package means the system default engine is used.
        val pkg = enginePackage()
        val init = TextToSpeech.OnInitListener { st ->
            if (st == TextToSpeech.SUCCESS) {
                pickVoice()
                // Progress callbacks arrive off the main thread, so each posts to the main handler
                // before touching the non-thread-safe cbs map.
                tts?.setOnUtteranceProgressListener(object : UtteranceProgressListener() {
                    override fun onStart(id: String?) { main.post { cbs[id]?.first?.invoke() } }
                    override fun onDone(id: String?) { main.post { cbs.remove(id)?.second?.invoke() } }
                    @Deprecated("Deprecated in Java")
                    override fun onError(id: String?) { main.post { cbs.remove(id)?.second?.invoke() } }
                })
                ready = true
                // ready is set before the queued request runs, so later speak calls skip the
                // queue.
                main.post { queued?.invoke(); queued = null }
            }
        }
        if (pkg != null) TextToSpeech(ctx.applicationContext, init, pkg) else TextToSpeech(ctx.applicationContext, init)
    }

    // neural
    private var player: MediaPlayer? = null
    private var job: Job? = null
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private val files = LinkedHashMap<String, File>()
    private val inflight = HashMap<String, Deferred<File?>>()
    /**
     * Zero means no failure yet, so the two-minute window check in neuralOk passes.
     */
    @Volatile private var neuralFailedAt = 0L

    private fun enginePackage(): String? = when (BookPrefs.voiceEngine) {
        2 -> "com.samsung.SMT"
        1 -> "com.google.android.tts"
        else -> null
    }

    // neural audio is skipped for two minutes after a failed fetch
    private fun neuralOk(): Boolean =
        BookPrefs.neural && Graph.store.token != null &&
        System.currentTimeMillis() - neuralFailedAt > 120_000

    private fun pickVoice() {
        val engine = tts ?: return
        // Any exception here leaves the engine's current voice unchanged.
        runCatching {
            val installed = (engine.voices ?: emptySet())
                .filter { "notInstalled" !in it.features }
            // A saved name matches as a case-insensitive substring. Otherwise the English voice
            // with the highest quality wins, with ties going to India and then the US. Example:
            // two equal-quality voices, en-US and en-IN, give en-IN.
            val chosen = BookPrefs.voiceName.takeIf { it.isNotBlank() }?.let { name ->
                installed.firstOrNull { it.name.contains(name, ignoreCase = true) }
            } ?: installed.filter { it.locale.language == "en" }
                .sortedWith(compareByDescending<Voice> { it.quality }
                    .thenByDescending { it.locale.country == "IN" }
                    .thenByDescending { it.locale.country == "US" })
                .firstOrNull()
            if (chosen != null) engine.voice = chosen
        }
    }

    private fun speakBuiltIn(id: String, text: String, speed: Float, onStart: () -> Unit, onDone: () -> Unit) {
        val go: () -> Unit = {
            cbs[id] = onStart to onDone
            tts?.setSpeechRate(speed.coerceIn(0.5f, 2.5f))
            tts?.speak(text, TextToSpeech.QUEUE_FLUSH, null, id)
        }
        if (ready) go() else queued = go
    }

    // ── neural ───────────────────────────────────────────────────────

    private fun fetch(text: String): Deferred<File?> {
        // A cached file that was deleted from disk falls through to a new fetch.
        files[text]?.takeIf { it.exists() }?.let { return CompletableDeferred(it) }
        // Callers asking for the same text while it downloads share one request.
        return inflight.getOrPut(text) {
            scope.async {
                try {
                    val dest = withContext(Dispatchers.IO) {
                        // Only the first 900 characters are sent, but the cache is keyed by the
                        // full text.
                        val bytes = Graph.api.speakBytes(text.take(900))
                        // The nanoTime suffix keeps file names distinct when two texts share a
                        // hashCode.
                        val out = File(appCtx.cacheDir, "bk_tts_${text.hashCode()}_${System.nanoTime()}.mp3")
                        out.writeBytes(bytes)
                        out
                    }
                    synchronized(files) {
                        files[text] = dest
                        // keep only the last few files
                        while (files.size > 6) files.remove(files.keys.first())?.delete()
                    }
                    dest
                } catch (e: CancellationException) {
                    // Cancellation is rethrown so it is not recorded as a failure.
                    throw e
                } catch (e: Exception) {
                    neuralFailedAt = System.currentTimeMillis()
                    null
                } finally {
                    // Runs on success, failure and cancel, so later calls either hit the cache or
                    // fetch again.
                    inflight.remove(text)
                }
            }
        }
    }

    private fun playFile(file: File, id: String, speed: Float) {
        runCatching { player?.release() }
        val mp = MediaPlayer()
        player = mp
        try {
            mp.setDataSource(file.path)
            mp.setOnPreparedListener { p ->
                runCatching {
                    p.playbackParams = PlaybackParams().setSpeed(speed.coerceIn(0.5f, 2.5f)).setPitch(1f)
                }
                p.start()
                // cbs may have been cleared by stop, in which case nothing is invoked.
                cbs[id]?.first?.invoke()
            }
            mp.setOnCompletionListener { p ->
                runCatching { p.release() }
                // The identity check keeps a newer player from being cleared by an old one
                // finishing.
                if (player === p) player = null
                cbs.remove(id)?.second?.invoke()
            }
            mp.setOnErrorListener { p, _, _ ->
                runCatching { p.release() }
                if (player === p) player = null
                cbs.remove(id)?.second?.invoke()
                // Returning true marks the error as handled, so the completion listener does not
                // also fire.
                true
            }
            mp.prepareAsync()
        } catch (e: Exception) {
            // A setup failure still fires done, so the caller's sequence can continue.
            runCatching { mp.release() }
            player = null
            cbs.remove(id)?.second?.invoke()
        }
    }

    /** Speaks [text] with callbacks, using neural audio when available. */
    fun speak(id: String, text: String, speed: Float, onStart: () -> Unit, onDone: () -> Unit) {
        if (!neuralOk()) { speakBuiltIn(id, text, speed, onStart, onDone); return }
        cbs[id] = onStart to onDone
        // Cancelling the previous job stops only its wait; the shared fetch keeps running and
        // still fills the cache.
        job?.cancel()
        job = scope.launch {
            val file = fetch(text).await()
            // The entry is removed because speakBuiltIn registers the same pair again.
            if (file == null) { cbs.remove(id); speakBuiltIn(id, text, speed, onStart, onDone) }
            else playFile(file, id, speed)
        }
    }

    /** Prefetches neural audio for [text] so it starts without a gap. */
    fun prefetch(text: String) { if (neuralOk() && !text.isBlank()) fetch(text) }

    fun stop() {
        // Clearing callbacks first means late events from the engine or player find no entry.
        cbs.clear()
        queued = null
        job?.cancel()
        runCatching { player?.stop() }
        runCatching { player?.release() }
        player = null
        tts?.stop()
    }

    fun shutdown() {
        stop()
        runCatching { tts?.shutdown() }
        tts = null
        // Cancelling the scope cancels in-flight fetches before the cached files are deleted.
        scope.cancel()
        synchronized(files) { files.values.forEach { it.delete() }; files.clear() }
    }
}

/*
 * Speaks text aloud through one shared object. It first tries audio fetched from a server,
 * sentence chunk by sentence chunk, and plays it with MediaPlayer; otherwise it uses the platform
 * TextToSpeech engine. say cleans the text, stops whatever is playing, then either launches a
 * main-thread coroutine for the server path or speaks locally. The local engine is created lazily
 * by ensure, and text requested before it is ready waits in a queue. stop tears down the
 * coroutine, the player, the queue and the engine together.
 */
package `fun`.harshit.studylauncher

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.speech.tts.TextToSpeech
import java.io.File
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

// Speaks text with server-generated audio when enabled, falling back to the
// device's own TTS when the server is off or fails.
object Voice {
    private var tts: TextToSpeech? = null
    private var ready = false
    /**
     * Holds text requested before the local engine reported ready; it is drained on success and
     * cleared on failure or stop.
     */
    private val queue = ArrayDeque<String>()
    /**
     * Kept so stop can halt server audio from outside the suspended play call.
     */
    private var player: android.media.MediaPlayer? = null
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var job: Job? = null
    // One failed server attempt falls back to local TTS; retry after a cooldown.
    @Volatile internal var serverFailAt = 0L

    val isReady: Boolean
        get() = ready

    /**
     * A failure at time T disables the server path until more than 600000 ms (ten minutes) have
     * passed.
     */
    val serverUsable: Boolean
        get() = Graph.store.serverTts && System.currentTimeMillis() - serverFailAt > 600_000L

    // Strip markdown markup before speaking and cap the length.
    private fun clean(text: String): String =
        text.replace(Regex("[•*_#`]"), " ").replace(Regex("\\s+"), " ").trim()
            .take(3500)

    fun say(ctx: Context, text: String) {
        val t = clean(text)
        if (t.isBlank()) return
        // Stopping first means a new request always cuts off earlier audio and drops queued text.
        stop()
        if (serverUsable) {
            job = scope.launch {
                // Local speech runs here only when the server produced nothing at all.
                if (!speakServer(ctx.applicationContext, t)) sayLocal(ctx, t)
            }
        } else {
            sayLocal(ctx, t)
        }
    }

    /** Returns false if the server failed before any chunk was played. */
    private suspend fun speakServer(ctx: Context, text: String): Boolean {
        var first = true
        for (chunk in chunks(text, 450)) {
            val audio = try {
                Graph.api.speakBytes(chunk)
            } catch (ce: CancellationException) {
                // Cancellation from stop is rethrown so it is not recorded as a server failure.
                throw ce
            } catch (e: Exception) {
                serverFailAt = System.currentTimeMillis()
                // A failure on the first chunk returns false, so the whole text goes to local TTS;
                // a later failure returns true, and the remaining chunks are not spoken.
                return !first
            }
            val f = File(ctx.cacheDir, "voice-${System.nanoTime()}.mp3")
            f.writeBytes(audio)
            try {
                // Cleared before playing, so a chunk that fails to play still counts as spoken.
                first = false
                play(f)
            } finally {
                // The temporary file is deleted even when playback is cancelled.
                f.delete()
            }
        }
        return true
    }

    /**
     * Suspends until the clip completes, errors or fails to start; every outcome resumes normally,
     * so playback errors never reach the caller.
     */
    internal suspend fun play(file: File) =
        suspendCancellableCoroutine<Unit> { cont ->
            val mp = android.media.MediaPlayer()
            player = mp
            mp.setAudioAttributes(
                android.media.AudioAttributes.Builder()
                    .setUsage(android.media.AudioAttributes.USAGE_ASSISTANT)
                    .setContentType(android.media.AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build(),
            )
            mp.setOnCompletionListener {
                runCatching { it.release() }
                if (cont.isActive) cont.resume(Unit)
            }
            mp.setOnErrorListener { m, _, _ ->
                runCatching { m.release() }
                if (cont.isActive) cont.resume(Unit)
                true
            }
            runCatching {
                mp.setDataSource(file.path)
                mp.prepare()
                mp.start()
            }.onFailure {
                runCatching { mp.release() }
                if (cont.isActive) cont.resume(Unit)
            }
            // Stopping and releasing here ends the sound at once when the coroutine is cancelled
            // mid-clip.
            cont.invokeOnCancellation {
                runCatching { mp.stop(); mp.release() }
            }
        }

    // Splits text at sentence ends into pieces of at most max characters.
    internal fun chunks(text: String, max: Int): List<String> {
        val out = mutableListOf<String>()
        val buf = StringBuilder()
        // With max 10, "Hi there. Ok." splits into "Hi there." and "Ok.": the first fills the
        // buffer to 10 characters, and adding "Ok." would pass 10, so the buffer is emitted first.
        for (sentence in text.split(Regex("(?<=[.!?])\\s+"))) {
            if (buf.length + sentence.length > max && buf.isNotEmpty()) {
                out.add(buf.toString().trim()); buf.clear()
            }
            buf.append(sentence).append(' ')
            // A sentence longer than max is cut into hard slices of exactly max characters,
            // possibly mid-word.
            while (buf.length > max) {
                out.add(buf.substring(0, max)); buf.delete(0, max)
            }
        }
        if (buf.isNotBlank()) out.add(buf.toString().trim())
        return out
    }

    @Synchronized
    private fun sayLocal(ctx: Context, text: String) {
        if (ready) {
            applySettings()
            // QUEUE_FLUSH replaces anything the engine is saying; the nanoTime suffix gives each
            // utterance its own id.
            tts?.speak(text, TextToSpeech.QUEUE_FLUSH, null, "sh-${System.nanoTime()}")
            return
        }
        queue.addLast(text)
        ensure(ctx)
    }

    @Synchronized
    fun ensure(ctx: Context) {
        if (tts != null) return
        var failed = false
        val t = TextToSpeech(ctx.applicationContext) { status ->
            synchronized(this) {
                if (status == TextToSpeech.SUCCESS) {
                    ready = true
                    applySettings()
                    // Speak everything queued while the engine was starting.
                    while (queue.isNotEmpty()) {
                        // QUEUE_ADD keeps the queued requests in the order they were made.
                        tts?.speak(
                            queue.removeFirst(),
                            TextToSpeech.QUEUE_ADD,
                            null,
                            "sh-${System.nanoTime()}",
                        )
                    }
                } else {
                    // A failed engine is dropped so a later request starts a fresh one.
                    queue.clear()
                    runCatching { tts?.shutdown() }
                    tts = null
                    failed = true
                }
            }
        }
        // A failure reported from inside the constructor comes before the engine is stored.
        if (failed) runCatching { t.shutdown() } else tts = t
    }

    private fun applySettings() {
        val tts = tts ?: return
        // The stored rate is a percentage: 150 becomes 1.5.
        tts.setSpeechRate(Graph.store.ttsRate / 100f)
        val wanted = Graph.store.ttsVoice
        val all = runCatching { tts.voices.orEmpty().toList() }.getOrDefault(emptyList())
        // An exact name match wins. Otherwise it picks a voice in the device language or English,
        // preferring country IN, then higher quality, then one needing no network.
        val chosen = all.find { it.name == wanted }
            ?: all.filter { v ->
                v.locale.language == Locale.getDefault().language || v.locale.language == "en"
            }.sortedWith(
                compareByDescending<android.speech.tts.Voice> { it.locale.country == "IN" }
                    .thenByDescending { it.quality }
                    .thenBy { it.isNetworkConnectionRequired },
            ).firstOrNull()
        runCatching {
            // With no matching voice, the engine falls back to the device locale.
            if (chosen != null) tts.voice = chosen else tts.language = Locale.getDefault()
        }
    }

    fun stop() {
        job?.cancel()
        job = null
        runCatching { player?.stop(); player?.release() }
        player = null
        // Locked because the engine's init callback drains the same queue.
        synchronized(this) { queue.clear() }
        tts?.stop()
    }

    /**
     * Empty until the engine exists; lists only English and Hindi voices, Indian ones first.
     */
    fun voiceNames(): List<String> =
        runCatching {
            tts?.voices.orEmpty()
                .filter { it.locale.language in listOf("en", "hi") }
                .sortedWith(
                    compareByDescending<android.speech.tts.Voice> { it.locale.country == "IN" }
                        .thenByDescending { it.quality },
                )
                .map { it.name }
        }.getOrDefault(emptyList())
}

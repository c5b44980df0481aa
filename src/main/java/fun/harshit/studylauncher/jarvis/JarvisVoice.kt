package `fun`.harshit.studylauncher.jarvis

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import `fun`.harshit.studylauncher.Graph
import `fun`.harshit.studylauncher.Voice
import java.io.File
import java.util.Locale
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

/**
 * The response voice. Speaks model-authored text through the server voice first
 * and falls back to the on-device engine for whatever the server could not speak.
 */
object JarvisVoice {

    // The engine is made lazily on the first spoken reply and then held.
    private var tts: TextToSpeech? = null
    private var ttsReady = false

    // Scrub markdown and bullets, collapse whitespace, then cap the length.
    private fun clean(text: String): String {
        // For example, "**Hi** • there" becomes "Hi there" after the next line.
        val noMarks = text.replace(Regex("[•*_#`]"), " ")
        return noMarks.replace(Regex("\\s+"), " ").trim().take(3500)
    }

    private suspend fun engine(ctx: Context): TextToSpeech? {
        // A failed or timed-out init leaves ttsReady false, so the next call builds a fresh
        // engine.
        if (ttsReady) return tts
        return withTimeoutOrNull(5_000) {
            suspendCancellableCoroutine { cont ->
                // An engine whose init failed or timed out is released before a new one is built.
                runCatching { tts?.shutdown() }
                tts = TextToSpeech(ctx) { status ->
                    ttsReady = status == TextToSpeech.SUCCESS
                    // The init callback can arrive after the 5 s timeout has given up, so it only
                    // resumes a waiting caller; the engine is still kept for later calls.
                    if (!cont.isActive) return@TextToSpeech
                    cont.resume(if (ttsReady) tts else null)
                }
            }
        }
    }

    // On-device reading for the text the server could not take. Uses the voice
    // VoicePick chooses for the text's language and remembers it.
    private suspend fun speakLocal(ctx: Context, text: String) {
        val engine = engine(ctx) ?: return
        val hi = Lang.isHindiText(text)
        val all = runCatching { (engine.voices ?: emptySet()).toList() }
            .getOrDefault(emptyList())
        val cands = all.map { v ->
            VoicePick.Cand(
                v.name,
                v.locale.language,
                v.locale.country,
                v.quality,
                v.isNetworkConnectionRequired,
                !(v.features ?: emptySet()).contains(TextToSpeech.Engine.KEY_FEATURE_NOT_INSTALLED),
            )
        }
        val picked = VoicePick.choose(cands, hi, if (hi) JarvisPrefs.fallbackVoiceHi else JarvisPrefs.fallbackVoice)
        val voice = picked?.let { c -> all.firstOrNull { it.name == c.name } }
        if (voice != null) {
            runCatching { engine.setVoice(voice) }
            // Hindi and other text each remember their own voice.
            if (hi) JarvisPrefs.fallbackVoiceHi = voice.name else JarvisPrefs.fallbackVoice = voice.name
        } else {
            // No voice picked for the text: route by language instead.
            runCatching { engine.setLanguage(if (hi) Locale("hi", "IN") else Locale.getDefault()) }
        }
        // ttsRate is a percentage, so 150 gives a rate of 1.5.
        engine.setSpeechRate(Graph.store.ttsRate / 100f)
        suspendCancellableCoroutine { cont ->
            val id = "jv-${System.nanoTime()}"
            fun finish() { if (cont.isActive) cont.resume(Unit) }
            engine.setOnUtteranceProgressListener(object : UtteranceProgressListener() {
                override fun onStart(utteranceId: String?) {}
                override fun onDone(utteranceId: String?) { if (utteranceId == id) finish() }
                @Deprecated("Deprecated in Java", ReplaceWith("Unit"))
                override fun onError(utteranceId: String?) { if (utteranceId == id) finish() }
                // An interrupted utterance must resume too, or the caller waits forever.
                override fun onStop(utteranceId: String?, interrupted: Boolean) {
                    if (utteranceId == id) finish()
                }
            })
            // If the utterance was not queued, no listener callback will fire, so resume at once.
            if (engine.speak(text, TextToSpeech.QUEUE_FLUSH, null, id) != TextToSpeech.SUCCESS) {
                cont.resume(Unit)
            } else {
                // Cancelling the caller silences the engine instead of leaving it talking.
                cont.invokeOnCancellation { runCatching { engine.stop() } }
            }
        }
    }

    // The server voice first. A chunk failing mid-reply returns the rest of the
    // text for on-device speech; null means everything was spoken.
    private suspend fun speakServer(ctx: Context, text: String): String? {
        val chunks = Voice.chunks(text, 450)
        val voice = JarvisPrefs.voice.takeIf { it.isNotBlank() }
        // One-deep prefetch: chunk N+1 downloads while chunk N plays.
        return coroutineScope {
            fun fetch(i: Int) = async { runCatching { Graph.api.speakBytes(chunks[i], voice) } }
            var pending = fetch(0)
            for (i in chunks.indices) {
                val r = pending.await()
                // The next fetch starts only after chunk i has arrived, so at most one download
                // runs ahead of playback.
                if (i + 1 < chunks.size) pending = fetch(i + 1)
                if (r.isFailure) {
                    val f = r.exceptionOrNull()!!
                    // Cancellation is rethrown so that a stopped reply is not counted as a server
                    // failure or sent to the local voice.
                    if (f is CancellationException) throw f
                    Voice.serverFailAt = System.currentTimeMillis()
                    if (i + 1 < chunks.size) pending.cancel()
                    // drop(i) keeps the failed chunk, so with three chunks and chunk 1 failing,
                    // chunks 1 and 2 are spoken on the device.
                    return@coroutineScope chunks.drop(i).joinToString(" ")
                }
                val tmp = File(ctx.cacheDir, "jarvis-${System.nanoTime()}.mp3")
                tmp.writeBytes(r.getOrThrow())
                // The temp file is deleted even when playback throws or is cancelled.
                try { Voice.play(tmp) } finally { tmp.delete() }
            }
            null
        }
    }

    // The on-device fallback voice: the saved one by name, else an installed
    // offline English voice, preferring India, then higher quality, then name.
    fun pickFallback(voices: List<android.speech.tts.Voice>, saved: String): android.speech.tts.Voice? {
        // A saved name wins even if that voice needs the network or is not installed.
        voices.firstOrNull { it.name == saved }?.let { return it }
        return voices.filter { v ->
            v.locale.language == "en" && !v.isNetworkConnectionRequired &&
                !(v.features ?: emptySet()).contains(TextToSpeech.Engine.KEY_FEATURE_NOT_INSTALLED)
        }.sortedWith(
            compareByDescending<android.speech.tts.Voice> { it.locale.country == "IN" }
                .thenByDescending { it.quality }
                .thenBy { it.name },
        ).firstOrNull()
    }

    // Suspends until the reply has been spoken or the calling coroutine is cancelled.
    suspend fun speak(ctx: Context, text: String) {
        val clean = clean(text)
        if (clean.isBlank()) return
        // The engine outlives the caller, so the application context is used.
        val app = ctx.applicationContext
        val am = app.getSystemService(AudioManager::class.java)!!
        // Duck other audio while speaking when the music policy allows it.
        val focus = if (MusicPolicy.focusForSpeaking() == MusicPolicy.Focus.MAY_DUCK) {
            runCatching {
                AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK)
                    .setAudioAttributes(
                        AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_ASSISTANCE_NAVIGATION_GUIDANCE)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build(),
                    ).build().also { am.requestAudioFocus(it) }
            }.getOrNull()
        } else null
        try {
            // When the server is unusable, the whole text goes to the local voice.
            val rest = if (Voice.serverUsable) speakServer(app, clean) else clean
            if (!rest.isNullOrBlank()) speakLocal(app, rest)
        } finally {
            // Give back the focus borrowed for the reply.
            focus?.let { runCatching { am.abandonAudioFocusRequest(it) } }
        }
    }

    fun stop() {
        Voice.stop()
        runCatching { tts?.stop() }
    }
}

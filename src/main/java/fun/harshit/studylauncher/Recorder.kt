package `fun`.harshit.studylauncher

import android.content.Context
import android.media.MediaRecorder
import android.os.Build
import java.io.File
import kotlin.math.max
import kotlinx.coroutines.delay

/** Thin MediaRecorder wrapper producing an AAC .m4a in cache dir. */
class Recorder(private val ctx: Context) {
    val file = File(ctx.cacheDir, "speech.m4a")
    private var rec: MediaRecorder? = null

    /**
     * Record until speech ends (a sustained quiet tail after sound, [tailMs]),
     * hits [maxMs], or goes quiet without starting ([noSpeechMs] cap).
     * Polls maxAmplitude every 100 ms; calls onLevel with each reading. Returns
     * true if speech was captured and the file is non-trivial.
     */
    suspend fun listen(
        tailMs: Int = 1300,
        maxMs: Int = 15_000,
        noSpeechMs: Int = 6_000,
        adaptive: Boolean = false,
        onLevel: (Int) -> Unit
    ): Boolean {
        if (!start()) return false
        var heard = false
        var quiet = 0
        var elapsed = 0
        var calSum = 0L
        var calN = 0
        var speechThresh = 1800
        var silentThresh = 1200
        // Each poll adds 100 to elapsed; only delay time is counted, so the real duration can run
        // a little past maxMs.
        while (elapsed < maxMs) {
            delay(100)
            elapsed += 100
            val amp = level()
            onLevel(amp)
            // Adaptive mode averages the first three readings (100, 200, 300 ms) and skips speech
            // checks meanwhile. Ambient 1000 gives speechThresh 3000 and silentThresh 2000; the
            // floors 1800 and 1200 keep quiet rooms from lowering them.
            if (adaptive && elapsed <= 300) {
                // Measure the room: voices are judged against the local noise floor.
                calSum += amp; calN++
                if (elapsed == 300 && calN > 0) {
                    val ambient = (calSum / calN).toInt()
                    speechThresh = max(1800, ambient * 3)
                    silentThresh = max(1200, ambient * 2)
                }
                continue
            }
            // Readings between silentThresh and speechThresh neither reset nor extend the quiet
            // tail.
            if (amp > speechThresh) { heard = true; quiet = 0 }
            else if (heard && amp < silentThresh) quiet += 100
            // With tailMs 1300, speech ends after 13 quiet readings.
            if ((heard && quiet >= tailMs) || (!heard && elapsed >= noSpeechMs)) break
        }
        val ok = stop()
        return heard && ok   // no speech => failure
    }

    /** maxAmplitude of the current take (0 if not recording). */
    fun level(): Int = try { rec?.maxAmplitude ?: 0 } catch (t: Throwable) { 0 }

    fun start(): Boolean = try {
        // Old take removed first so stop()'s size check can't pass on a previous recording.
        file.delete()
        val r = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) MediaRecorder(ctx) else @Suppress("DEPRECATION") MediaRecorder()
        try {
            r.setAudioSource(MediaRecorder.AudioSource.VOICE_RECOGNITION)
            r.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            r.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            r.setAudioSamplingRate(16_000)
            r.setAudioChannels(1)
            r.setAudioEncodingBitRate(64_000)
            r.setOutputFile(file.path)
            r.prepare(); r.start()
        } catch (t: Throwable) { r.release(); throw t }
        rec = r; true
    } catch (t: Throwable) { false }

    fun stop(): Boolean = try {
        rec?.stop(); rec?.release(); rec = null
        // Files of 1500 bytes or less count as failure.
        file.exists() && file.length() > 1_500  // tiny file = no speech captured
    } catch (t: Throwable) { try { rec?.release() } catch (e: Throwable) { }; rec = null; false }

    /**
     * Stop and release are tried separately so release still runs if stop throws; the file is left
     * on disk.
     */
    fun cancel() {
        try { rec?.stop() } catch (t: Throwable) { }
        try { rec?.release() } catch (t: Throwable) { }
        rec = null
    }
}

/*
 * Drives a player page inside a WebView and mirrors its status in Compose state. Commands go out
 * as JavaScript calls through js, which does nothing while web is null. Events come back through
 * dispatch as a type and a string value; they update the fields and fire onTick and onState.
 */
package `fun`.harshit.studylauncher.ui

import android.webkit.WebView
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

internal class YtPlayerCtl {
    var web: WebView? = null
    var ready by mutableStateOf(false)
    var state by mutableIntStateOf(-1)   // -1 unstarted,0 ended,1 play,2 pause,3 buffer,5 cued
    var time by mutableFloatStateOf(0f)
    var duration by mutableFloatStateOf(0f)
    var error by mutableIntStateOf(0)
    var rate by mutableFloatStateOf(1f)
    var onTick: (Float, Float) -> Unit = { _, _ -> }
    var onState: (Int) -> Unit = {}
    /**
     * Buffering (3) counts as playing, so a stall during playback still reads as playing.
     */
    val playing get() = state == 1 || state == 3
    internal var loadedId: String? = null

    private fun js(code: String) { web?.evaluateJavascript(code, null) }
    fun play() = js("yPlay()")
    fun pause() = js("yPause()")
    /**
     * Negative seconds clamp to 0 in both time and the call sent, so seekTo(-5f) seeks to 0.
     */
    fun seekTo(sec: Float) { time = sec.coerceAtLeast(0f); js("ySeek(${sec.coerceAtLeast(0f)})") }
    fun applyRate(r: Float) { rate = r; js("yRate($r)") }

    fun load(id: String, start: Int) {
        // only embed the strict YouTube id character set so a crafted id
        // can't break out of the JS string
        if (!ID.matches(id)) { error = 2; return }
        // A rejected id leaves the current video untouched. An accepted one clears the old error
        // and duration and marks the player unstarted until the page reports back.
        loadedId = id; error = 0; time = start.toFloat(); duration = 0f; state = -1
        js("yLoad('$id',$start)")
    }

    /**
     * "ready" sends a rate other than 1 again, one that was set before the page was ready. Unknown
     * types are ignored, and an unparsable "err" value becomes 5.
     */
    internal fun dispatch(type: String, v: String) {
        when (type) {
            "ready" -> { ready = true; if (rate != 1f) applyRate(rate) }
            "state" -> v.toIntOrNull()?.let { state = it; onState(it) }
            "time" -> {
                // The value is "time,duration": "12.5,300" sets time 12.5 and duration 300. If the
                // duration is missing or not positive, the last duration is kept. An unparsable
                // time drops the event.
                val p = v.split(',')
                val t = p.getOrNull(0)?.toFloatOrNull() ?: return
                val d = p.getOrNull(1)?.toFloatOrNull() ?: duration
                time = t; if (d > 0f) duration = d; onTick(t, duration)
            }
            "dur" -> v.toFloatOrNull()?.takeIf { it > 0f }?.let { duration = it }
            "rate" -> v.toFloatOrNull()?.let { rate = it }
            "err"  -> error = v.toIntOrNull() ?: 5
        }
    }

    companion object { val ID = Regex("[A-Za-z0-9_-]{1,40}") }
}

package `fun`.harshit.studylauncher.data

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import `fun`.harshit.studylauncher.Graph

// Playback speed labels; [speed] indexes into this list and [RATES].
object YtPrefs {
    val SPEEDS = listOf("0.5x", "0.75x", "1x", "1.25x", "1.5x", "1.75x", "2x")

    /**
     * Default index 2 is "1x". A stored index out of range is clamped, not rejected.
     */
    var speed by mutableIntStateOf(gi("yt_speed", 2).coerceIn(0, SPEEDS.lastIndex))
        private set

    /** Default on. */
    var autoplayNext by mutableStateOf(Graph.store.kvGet("yt_autonext") != "0")
        private set

    /** Daily watch goal in minutes, kept within 5..480. */
    var dailyGoal by mutableIntStateOf(gi("yt_goal", 30).coerceIn(5, 480))
        private set

    /** % of a video that counts as "done". */
    var threshold by mutableIntStateOf(gi("yt_thresh", 90).coerceIn(50, 100))
        private set

    private fun gi(k: String, d: Int) = Graph.store.kvGet(k)?.toIntOrNull() ?: d
    private fun put(k: String, v: Int) = Graph.store.kvPut(k, v.toString())

    /** Resolved speed for the player — the index mapping lives here only. */
    val rate get() = RATES[speed]

    fun putSpeed(v: Int) { speed = v.coerceIn(0, SPEEDS.lastIndex); put("yt_speed", speed) }
    fun putAutoplayNext(v: Boolean) { autoplayNext = v; Graph.store.kvPut("yt_autonext", if (v) "1" else "0") }
    fun putDailyGoal(v: Int) { dailyGoal = v.coerceIn(5, 480); put("yt_goal", dailyGoal) }
    fun putThreshold(v: Int) { threshold = v.coerceIn(50, 100); put("yt_thresh", threshold) }

    /**
     * Parallel to SPEEDS: index 4 is "1.5x" there and 1.5f here.
     */
    val RATES = listOf(0.5f, 0.75f, 1f, 1.25f, 1.5f, 1.75f, 2f)
}

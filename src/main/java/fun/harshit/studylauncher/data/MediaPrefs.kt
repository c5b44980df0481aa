package `fun`.harshit.studylauncher.data

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import `fun`.harshit.studylauncher.Graph

/**
 * Audio prefs, backed by the shared KV so they survive restarts. Defaults: speed 100 %,
 * skip −15/+30 s, sleep 30 min, Wi‑Fi-only on, Spotify-state poll on.
 */
object MediaPrefs {

    /**
     * Stored values are clamped on read too, so an out-of-range entry still yields a usable
     * setting.
     */
    var speedPct by mutableIntStateOf(gi("md_speed", 100).coerceIn(50, 300)); private set
    var skipBack by mutableIntStateOf(gi("md_skipb", 15).coerceIn(5, 60)); private set
    var skipFwd by mutableIntStateOf(gi("md_skipf", 30).coerceIn(5, 120)); private set
    var sleepMin by mutableIntStateOf(gi("md_sleep", 30).coerceIn(5, 180)); private set
    /**
     * Anything except "0", including a missing key, reads as on.
     */
    var wifiOnly by mutableStateOf(Graph.store.kvGet("md_wifi") != "0"); private set
    var spotifyPoll by mutableStateOf(Graph.store.kvGet("md_sp_poll") != "0"); private set

    /** The stored int under `k`, or `d` when missing or not a number. */
    private fun gi(k: String, d: Int): Int = Graph.store.kvGet(k)?.toIntOrNull() ?: d

    fun putSpeedPct(v: Int) {
        // The clamped value is what gets stored, so the state and the store always agree.
        speedPct = v.coerceIn(50, 300)
        Graph.store.kvPut("md_speed", speedPct.toString())
    }

    fun putSkipBack(v: Int) {
        skipBack = v.coerceIn(5, 60)
        Graph.store.kvPut("md_skipb", skipBack.toString())
    }

    fun putSkipFwd(v: Int) {
        skipFwd = v.coerceIn(5, 120)
        Graph.store.kvPut("md_skipf", skipFwd.toString())
    }

    fun putSleepMin(v: Int) {
        sleepMin = v.coerceIn(5, 180)
        Graph.store.kvPut("md_sleep", sleepMin.toString())
    }

    fun putWifiOnly(v: Boolean) {
        wifiOnly = v
        Graph.store.kvPut("md_wifi", if (v) "1" else "0")
    }

    fun putSpotifyPoll(v: Boolean) {
        spotifyPoll = v
        Graph.store.kvPut("md_sp_poll", if (v) "1" else "0")
    }

    /** Per-book play speed (default the global value). */
    fun speedFor(id: String): Float =
        (Graph.store.kvGet("md_sp_${MediaFiles.safe(id)}")?.toIntOrNull() ?: speedPct) / 100f
    /**
     * Per-book speed is clamped to the same 50–300 % as the global speed; 150 is read back as
     * 1.5×.
     */
    fun putSpeedFor(id: String, pct: Int) {
        Graph.store.kvPut("md_sp_${MediaFiles.safe(id)}", pct.coerceIn(50, 300).toString())
    }
}

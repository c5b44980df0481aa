package `fun`.harshit.studylauncher.data

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import `fun`.harshit.studylauncher.Graph
import kotlinx.serialization.json.JsonObject

/**
 * Bridge to the companion media app: builds its deep-link paths and calls its
 * tools content provider. Everything resolves to null/false when the companion
 * is not installed.
 */
object KeelMediaApp {
    const val PKG = "com.example.studymedia"

    private val TOOLS_URI = Uri.parse("content://$PKG.tools")

    /** Tool names the companion accepts. */
    val TOOLS = setOf(
        "media_play", "media_pause", "media_status", "media_open",
        "media_search", "media_speed", "media_sleep_timer",
        "youtube_courses", "youtube_progress", "youtube_open",
        "youtube_mark_done", "youtube_add_playlist", "youtube_note",
    )

    /**
     * getPackageInfo throws when the package is absent; that becomes false.
     */
    fun installed(ctx: Context): Boolean = runCatching {
        ctx.packageManager.getPackageInfo(PKG, 0); true
    }.getOrDefault(false)

    fun versionName(ctx: Context): String? = runCatching {
        ctx.packageManager.getPackageInfo(PKG, 0).versionName
    }.getOrNull()

    // ── Deep links ──

    fun audiobookPath(id: String, chapter: Int? = null): String =
        "audiobook/${Uri.encode(id)}${chapter?.takeIf { it > 0 }?.let { "?chapter=$it" }.orEmpty()}"

    /**
     * A blank videoId adds no query; ("PL 1", "ab") gives "youtube/playlist/PL%201?v=ab".
     */
    fun playlistPath(playlistId: String, videoId: String? = null): String =
        "youtube/playlist/${Uri.encode(playlistId)}${
            videoId?.takeIf { it.isNotBlank() }?.let { "?v=${Uri.encode(it)}" }.orEmpty()
        }"

    // ── Tools provider ──

    /** Run a companion tool; returns its text result, or null on any failure. */
    fun run(tool: String, args: JsonObject): String? {
        // Unknown tool names are rejected before any provider call.
        if (tool !in TOOLS) return null
        val app = Graph.app
        if (!installed(app)) return null
        var out: String? = null
        val r = Runnable {
            // A thrown call or a missing "text" key both give null.
            out = try {
                app.contentResolver.call(TOOLS_URI, "run", tool, Bundle().apply {
                    putString("args", args.toString())
                })?.getString("text")
            } catch (e: Exception) {
                null
            }
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // On the main thread, call from a worker and wait at most 8 seconds.
            val thread = Thread(r)
            // If the worker runs past 8 seconds, join returns and run gives null; a later result
            // is dropped.
            thread.start(); thread.join(8000)
        } else r.run()
        return out
    }

}

/*
 * Asks another app's content provider for watch status through ContentResolver.call and turns the
 * returned Bundle into a WatchTileState via WatchTileLogic.fromFields. The latest result is kept
 * in last, and calls within 30 seconds of the previous read return it unless force is set.
 */
package `fun`.harshit.studylauncher.ui.home2

import android.content.Context
import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Reads the companion app's watch status through its exported
 * `watch_status` provider method, caching the result for a short time.
 */
object WatchStatusSource {
    val URI = Uri.parse("content://fun.harshit.leetcodecompanion.tools")
    private const val MIN_GAP_MS = 30_000L

    /** Most recent read result, available or not. */
    @Volatile
    var last: WatchTileState? = null
        private set

    @Volatile
    private var lastAt = 0L

    suspend fun read(
        ctx: Context,
        force: Boolean = false,
        nowMs: Long = System.currentTimeMillis()
    ): WatchTileState {
        val cached = last
        // With force false, a read 20 s after the previous one returns the stored state without
        // calling the provider.
        if (cached != null && !force && nowMs - lastAt < MIN_GAP_MS) return cached

        val fresh = withContext(Dispatchers.IO) {
            withTimeoutOrNull(10_000L) {
                try {
                    val extras = ctx.applicationContext.contentResolver.call(
                        URI, "watch_status", null, null
                    )
                    WatchTileLogic.fromFields(
                        hasAnswer = extras?.containsKey("watch_connected") == true,
                        connected = extras?.getBoolean("watch_connected") ?: false,
                        lastSeenMs = extras?.getLong("watch_last_seen_ms") ?: 0L,
                        name = extras?.getString("watch_name"),
                        paired = extras?.getBoolean("watch_paired") ?: false,
                        checkedMs = extras?.getLong("watch_checked_ms") ?: 0L
                    )
                } catch (_: Exception) {
                    WatchTileState(available = false)
                }
            } ?: WatchTileState(available = false)
        }

        // Unavailable results from timeouts or exceptions are stored too, so they are reused for
        // the next 30 s.
        last = fresh
        lastAt = System.currentTimeMillis()
        return fresh
    }
}

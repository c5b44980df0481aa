package `fun`.harshit.studylauncher.island

import android.content.Context
import java.io.File

object IslandCrashLog {
    private const val FILE = "island_crashes.txt"

    // Set while the island is deliberately RUNNING; cleared only on a clean stop. If the
    // process dies mid-run it never clears, so its presence at the next start means the
    // previous run did not stop cleanly.
    private const val RUNNING = "island_running"

    /**
     * Holds the time of tripping; this object only checks whether it exists.
     */
    private const val TRIP = "island_tripped"

    /** Install a handler that records a crash, then hands it on to the previous handler. */
    fun installHandler(ctx: Context) {
        val app = ctx.applicationContext
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        // The crash is recorded before the previous handler runs, since that handler may end the
        // process.
        Thread.setDefaultUncaughtExceptionHandler { thread, ex ->
            runCatching {
                record(app, System.currentTimeMillis())
                markRunning(app, false) // a handled crash isn't an unclean death
            }
            // Chaining keeps the platform's normal crash handling after recording.
            previous?.uncaughtException(thread, ex)
        }
    }

    private fun stateFile(ctx: Context, n: String): File = File(ctx.filesDir, n)

    /** Record one crash, keeping only the crashes still within the window. */
    fun record(ctx: Context, now: Long) {
        runCatching {
            // Each write drops entries older than the window, so the file stays short.
            val f = stateFile(ctx, FILE); f.writeText(IslandCrashMath.render(IslandCrashMath.append(times(ctx), now)))
        }
    }

    /** Clear all crash tracking. */
    fun clearTripped(ctx: Context) {
        runCatching {
            // Removing all three files means the next start is neither tripped nor unclean.
            stateFile(ctx, TRIP).delete(); stateFile(ctx, FILE).delete(); stateFile(ctx, RUNNING).delete()
        }
    }

    /** Mark the island as deliberately running (true) or stopped cleanly (false). */
    fun markRunning(ctx: Context, on: Boolean) {
        runCatching {
            val f = stateFile(ctx, RUNNING); if (on) f.writeText("1") else f.delete()
        }
    }

    /** Persist the tripped state, stamped with the current time. */
    fun markTripped(ctx: Context) {
        runCatching { stateFile(ctx, TRIP).writeText(System.currentTimeMillis().toString()) }
    }

    /** The recorded crash timestamps; empty if none or unreadable. */
    fun times(ctx: Context): List<Long> = runCatching { IslandCrashMath.parse(stateFile(ctx, FILE).takeIf { it.exists() }?.readText().orEmpty()) }.getOrElse { emptyList() }

    /**
     * A missing or unreadable file reads as no crashes, so it never trips.
     */
    fun tripped(ctx: Context, now: Long): Boolean = IslandCrashMath.tripped(times(ctx), now)

    /** True if a previous run of the island was deliberately running but never stopped cleanly. */
    fun startedUncleanly(ctx: Context): Boolean = stateFile(ctx, RUNNING).exists()

    /** True if the tripped state has been persisted. */
    fun wasTripped(ctx: Context): Boolean = stateFile(ctx, TRIP).exists()
}

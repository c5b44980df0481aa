package `fun`.harshit.core.ds

import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.os.Looper

import org.json.JSONObject

/**
 * Backend-agnostic theme sync for any app adopting the engine. A host app implements
 * [ThemeSource], installs it once, and calls [load] at process start plus [refresh] on its pull
 * triggers; the library owns `Look.install`, dedup and last-known-good persistence.
 */
object ThemeSync {

    private const val KEY = "json"

    @Volatile private var loaded = false
    @Volatile private var source: ThemeSource? = null

    /** Install the active host source. */
    fun install(source: ThemeSource) {
        this.source = source
        // Reset so the next load reads the new source's store.
        loaded = false
    }

    /**
     * Falls back to a LauncherThemeSource when none is installed; the synchronized re-check makes
     * concurrent callers share one instance.
     */
    private fun src(context: Context): ThemeSource = source ?: synchronized(this) {
        source ?: LauncherThemeSource(context).also { source = it }
    }

    /** Install the last accepted document on a fresh process, exactly once. */
    fun load(context: Context) {
        if (loaded) return
        loaded = true
        Look.install(src(context).store.get(KEY))
    }

    /**
     * Pull current + install + survive. Runs the source read off the main thread, skips a revision
     * that is already installed, and only persists the raw document once it installed.
     */
    fun refresh(context: Context) {
        val source = src(context)
        // Runs first so the stored document is installed before a newer pull can land.
        load(context)
        val thread = Thread {
            runCatching {
                val (rev, raw) = source.read() ?: return@runCatching
                // An already installed revision skips parse, install and write.
                if (rev == Look.rev) return@runCatching
                // Malformed JSON throws here and is swallowed by runCatching, leaving theme and
                // store unchanged.
                val jsonWithRev = JSONObject(raw).put("rev", rev).toString()
                // Persist only after an accepted install, so a rejected document never becomes
                // last-known-good.
                if (Look.install(jsonWithRev)) source.store.put(KEY, jsonWithRev)
            }
        }
        thread.isDaemon = true
        thread.name = "theme-sync"
        thread.start()
    }

    /**
     * Notify OBSERVING host processes that their theme authority changed. This mutates no host
     * state by itself; [observe] receives the callback and performs the pull/install.
     */
    fun notifyChanged(
        context: Context,
        authority: String = "fun.example.studylauncher.theme",
    ) {
        runCatching {
            context.applicationContext.contentResolver.notifyChange(
                Uri.parse("content://$authority/theme"), null,
            )
        }
    }

    /**
     * Observe the installed source's observe URI → [debounceMs] → [refresh]. Returns an
     * unregister closure; a host without an observe URI gets a no-op closure.
     */
    fun observe(context: Context, debounceMs: Long = 60): () -> Unit {
        val uri = src(context).observeUri ?: return {}
        val app = context.applicationContext
        val handler = Handler(Looper.getMainLooper())
        val pull = Runnable { refresh(app) }
        val observer = object : ContentObserver(handler) {
            override fun onChange(selfChange: Boolean) {
                // Each change restarts the timer, so a burst yields one refresh debounceMs after
                // the last change.
                handler.removeCallbacks(pull)
                handler.postDelayed(pull, debounceMs)
            }
            override fun onChange(selfChange: Boolean, uri: Uri?) { onChange(selfChange) }
        }
        val registered = runCatching {
            // true also reports changes on descendant URIs.
            app.contentResolver.registerContentObserver(uri, true, observer)
        }.isSuccess
        return {
            handler.removeCallbacks(pull)
            if (registered) runCatching { app.contentResolver.unregisterContentObserver(observer) }
        }
    }
}

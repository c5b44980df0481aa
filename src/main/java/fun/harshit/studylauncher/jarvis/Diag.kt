package `fun`.harshit.studylauncher.jarvis

import android.content.Context
import android.os.Build
import `fun`.harshit.studylauncher.Graph

/**
 * Local diagnostics log for Jarvis: a ring buffer persisted to
 * SharedPreferences (survives process death), each line also echoed to
 * logcat. Lines are timestamped "MM-dd HH:mm:ss".
 *
 * Access from anywhere via `Diag.log(tag, msg)`.
 */
object Diag {
  private val ring = RingLog()
  private var loaded = false
  private val sp by lazy {
    Graph.app.getSharedPreferences("jarvis_diag", android.content.Context.MODE_PRIVATE)
  }
  /**
   * SimpleDateFormat is not thread-safe; it is used only under the lock in log().
   */
  private val fmt = java.text.SimpleDateFormat("MM-dd HH:mm:ss", java.util.Locale.US)

  private fun load() {
    // The stored log is read once, on first use.
    if (loaded) return
    ring.load(sp.getString("log", null))
    loaded = true
  }

  /** Append one line. Synchronized so concurrent callers don't tear state. */
  @Synchronized
  fun log(tag: String, msg: String) {
    load()
    ring.add(fmt.format(java.util.Date()), tag, msg)
    try {
      // The whole ring is rewritten on every line; a storage failure is swallowed so logging never
      // throws.
      sp.edit().putString("log", ring.dump()).apply()
    } catch (_: Throwable) {}
    android.util.Log.i("KeelDiag", "[$tag] $msg")
  }

  /** All recent lines. */
  @Synchronized
  fun lines(): List<String> {
    load()
    return ring.lines()
  }

  /** Clear the log. */
  @Synchronized
  fun clear() {
    ring.clear()
    // Marked loaded so the just-removed stored copy is never read back into the ring.
    loaded = true
    sp.edit().remove("log").apply()
  }

  /** Compose a full diagnostics report: device header + log. Shareable text. */
  fun report(ctx: Context): String {
    val header = "Keel diagnostics · ${Build.MODEL} · Android ${Build.VERSION.RELEASE}"
    synchronized(this) {
      load()
      return ring.report(header)
    }
  }
}

package `fun`.harshit.studylauncher.ui.home2

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import `fun`.harshit.studylauncher.data.Store

/**
 * Home 2 settings storage and the safe-mode startup decision, kept as plain-string kv values.
 */
object Home2Prefs {
    /**
     * Stored values are "classic" or "new"; styleIsNew treats any other value, or a missing key,
     * as classic.
     */
    const val K_STYLE = "home_style"        // "classic" | "new"
    private const val K_CRASHES = "h2_crashes"   // timestamps of kept start marks
    private const val K_BOOT = "h2_boot"      // start mark for the in-progress session ("0" = none)
    private const val K_NOTE = "h2_note"      // one-shot "we switched you back" notice
    private const val K_SNAP = "h2_snap"
    private var decided = false
    var active by mutableStateOf(false)   // Home 2 rendered THIS session?
        private set
    var settingsOpen by mutableStateOf(false) // whether Settings is open

    fun styleIsNew(store: Store): Boolean = store.kvGet(K_STYLE) == "new"

    /** Decides once per process whether Home 2 is active this session; later calls return the
     *  decision already made. */
    fun startup(store: Store, now: Long = System.currentTimeMillis()): Boolean {
        // decided is set before begin runs, so any later call in this process returns the settled
        // result instead of re-running the crash bookkeeping.
        if (decided) return active
        decided = true
        active = begin(store, now)
        return active
    }

    private fun begin(store: Store, now: Long): Boolean {
        // migrate sees the applied flag as it was before this run stamps it below.
        val migrated = Home2Default.migrate(store.kvGet(K_STYLE), store.kvGet("home2_default_applied") == "1")
        if (store.kvGet("home2_default_applied") != "1") {
            // Stamp the flag once and apply the migrated style, if any.
            store.kvPut("home2_default_applied", "1")
            migrated.style?.let { store.kvPut(K_STYLE, it) }
        }
        // A missing or "classic" style stops here and leaves the crash and start marks untouched.
        if (store.kvGet(K_STYLE) != "new") return false
        val d = Home2Fallback.onStart(
            Home2Fallback.decode(store.kvGet(K_CRASHES)),
            store.kvGet(K_BOOT)?.toLongOrNull() ?: 0L,
            now,
        )
        // On fallback the history and start mark are cleared and the one-shot notice is armed, so
        // Home 2 starts clean if re-enabled.
        if (d.fallBack) {
            store.kvPut(K_STYLE, "classic")     // next start is classic
            store.kvPut(K_CRASHES, "")
            store.kvPut(K_BOOT, "0")
            store.kvPut(K_NOTE, "1")
            return false
        }
        store.kvPut(K_CRASHES, Home2Fallback.encode(d.crashes))
        // This mark stays nonzero until markStable clears it; if it is still set at the next
        // start, onStart receives it as the previous session's mark.
        store.kvPut(K_BOOT, now.toString())     // mark the start of THIS session
        return true
    }

    /** One-shot message shown on the classic home after a fallback. False while not armed. */
    fun takeFallbackNote(store: Store): Boolean {
        if (store.kvGet(K_NOTE) != "1") return false
        store.kvPut(K_NOTE, "0")
        return true
    }

    fun markStable(store: Store) {
        // Writes only when a mark is set, so repeated calls cost no store write.
        if ((store.kvGet(K_BOOT)?.toLongOrNull() ?: 0L) != 0L) store.kvPut(K_BOOT, "0")
    }

    /** Flip styles. Switching to Home 2 clears the crash history and marks a fresh start. */
    fun setStyle(store: Store, isNew: Boolean) {
        store.kvPut(K_STYLE, if (isNew) "new" else "classic")
        if (isNew) store.kvPut(K_CRASHES, "")
        store.kvPut(K_BOOT, if (isNew) System.currentTimeMillis().toString() else "0")
        // Keeps a later startup() call in this process from overriding the style just picked.
        decided = true; active = isNew         // settle the style chosen THIS session too
    }

    // ---- grid + dock persistence (per display class) ----

    private fun kLayout(dc: DisplayClass) = "h2_layout_${dc.key}"

    fun layout(store: Store, dc: DisplayClass): List<Slot> {
        val slots = Home2Layout.decode(store.kvGet(kLayout(dc)), dc)
        // One-time migration (per display class): stored 1x1 News/Markets tiles are widened to
        // 2x1 and the result is written back, so it runs exactly once.
        val marker = "h2_nested_${dc.key}"
        if (store.kvGet(marker) == "1") return slots
        // The marker is stamped even when no layout is stored, so a later saved layout is never
        // widened.
        store.kvPut(marker, "1")
        val raw = store.kvGet(kLayout(dc))
        if (raw.isNullOrEmpty()) return slots
        val widened = slots.map {
            if ((it.tile == Tile.News || it.tile == Tile.Markets) && it.size == TileSize.s1x1)
                it.copy(size = TileSize.s2x1) else it
        }
        // Written back only when a tile actually changed.
        if (widened != slots) saveLayout(store, dc, widened)
        return widened
    }

    fun saveLayout(store: Store, dc: DisplayClass, slots: List<Slot>) =
        store.kvPut(kLayout(dc), Home2Layout.encode(slots))

    fun resetLayout(store: Store, dc: DisplayClass) = store.kvPut(kLayout(dc), "")

    fun dock(store: Store): List<String>? = Home2Dock.decode(store.kvGet("h2_dock"))

    /**
     * A null dock list is stored as an empty string.
     */
    fun saveDock(store: Store, keys: List<String>?) =
        store.kvPut("h2_dock", keys?.let(Home2Dock::encode).orEmpty())

    // ---- snapshot ----

    fun loadSnap(store: Store): H2Snap? = store.kvGet(K_SNAP)?.let { H2Snap.fromJson(it) }
    fun saveSnap(store: Store, s: H2Snap) = store.kvPut(K_SNAP, s.toJson())
}

package `fun`.harshit.core.ds

/**
 * The host-owned persistence side of template Theme Sync; a host app supplies this over its own
 * data path.
 */
interface ThemeStore {
    /** Read the last accepted document for [key], or null on first run / after a wipe. */
    fun get(key: String): String?

    /** Persist the last accepted document for [key]. */
    fun put(key: String, value: String)

    /** Push-change signal of this store. */
    val changes: Int
}

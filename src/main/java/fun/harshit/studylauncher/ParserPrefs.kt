package `fun`.harshit.studylauncher

/** Per-parser enable flag + fire counters, kept in plain prefs. */
object ParserPrefs {
    /**
     * Mode 0 is MODE_PRIVATE.
     */
    private val sp by lazy { Graph.app.getSharedPreferences("notif_parsers", 0) }

    /**
     * This is copied because the set returned by getStringSet must not be modified.
     */
    fun disabled(): Set<String> = sp.getStringSet("disabled", emptySet())?.toSet() ?: emptySet()
    fun setEnabled(id: String, on: Boolean) =
        sp.edit().putStringSet("disabled", if (on) disabled() - id else disabled() + id).apply()

    fun count(id: String): Int = sp.getInt("n_$id", 0)
    fun last(id: String): Long = sp.getLong("last_$id", 0)
    fun bump(id: String) = sp.edit().putInt("n_$id", count(id) + 1)
        .putLong("last_$id", System.currentTimeMillis()).apply()
}

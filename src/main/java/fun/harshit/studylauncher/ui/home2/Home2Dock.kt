package `fun`.harshit.studylauncher.ui.home2

/**
 * Pure, testable logic for the New Home bottom dock — a 5-slot editable row of app
 * packages (or built-in action keys). No Android deps beyond what callers inject.
 *
 * Storage is a single comma-joined string.
 */
object Home2Dock {

    /** Maximum number of dock slots. */
    const val MAX = 5

    /**
     * The out-of-box dock. Each slot carries an ordered candidate list and
     * [resolve] picks the first available one. Keys starting with `act:` are
     * in-app actions.
     */
    val DEFAULT: List<List<String>> = listOf(
        listOf("example.dev.keelphone", "act:call"),
        listOf("example.dev.keelmessages", "act:messages"),
        listOf("example.dev.leetcodecompanion"),
        listOf("com.whatsapp"),
        listOf("example.dev.keelmail", "com.google.android.gm"),
    )

    /**
     * Resolve each slot to its first available candidate, dropping slots with
     * none available. [available] is a package/action predicate.
     */
    fun resolve(slots: List<List<String>> = DEFAULT, available: (String) -> Boolean): List<String> =
        slots.mapNotNull { candidates -> candidates.firstOrNull(available) }

    /**
     * Parse the stored comma-joined string into a key list (trimmed, blanks and
     * duplicates dropped, capped to [MAX]). Null or blank ⇒ null.
     */
    fun decode(text: String?): List<String>? {
        // Null or blank gives null, but a string of only commas gives an empty list.
        if (text.isNullOrBlank()) return null
        // Keys containing commas cannot round-trip. Duplicates are dropped before the cap, so "
        // a,a,b " gives [a, b].
        return text.split(',')
            .map { it.trim() }
            .filter { it.isNotEmpty() }
            .distinct()
            .take(MAX)
    }

    /** Serialise a key list to the comma-joined format. */
    fun encode(keys: List<String>): String = keys.joinToString(",")

    // ── Pure list mutations (never mutate the input). ──

    /** Append [key] if not already present and there's a free slot; else unchanged. */
    fun add(keys: List<String>, key: String): List<String> =
        if (key in keys || keys.size >= MAX) keys else keys + key

    /** Remove the entry at [idx]; out-of-range ⇒ unchanged (returned as a copy). */
    fun remove(keys: List<String>, idx: Int): List<String> =
        keys.filterIndexed { i, _ -> i != idx }

    /** Swap the entry at [idx] with the one [delta] positions away. Bounds-safe. */
    fun move(keys: List<String>, idx: Int, delta: Int): List<String> {
        val target = idx + delta
        // Out-of-range idx or target returns the input list itself. For [a, b, c], idx 0 and delta
        // 1 gives [b, a, c].
        if (idx !in keys.indices || target !in keys.indices) return keys
        // Works on a copy so the caller's list is never modified.
        val out = keys.toMutableList()
        val tmp = out[idx]
        out[idx] = out[target]
        out[target] = tmp
        return out
    }
}

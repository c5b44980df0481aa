package `fun`.harshit.studylauncher.ui

/** Pure logic of the chart multi-pick. */
internal object ChartPick {
    const val CUSTOM = "custom"
    private const val CHAR_DP = 7f     // estimated width of one label character
    private const val PAD_DP = 16f
    const val MIN_PILL_DP = 40f

    val HISTORY = listOf(
        "default" to "Default",
        "1d" to "1D", "7d" to "7D", "30d" to "30D", "90d" to "90D",
        "1y" to "1Y", "3y" to "3Y", "5y" to "5Y", "max" to "Max",
    )

    val SLOTS = (1..4).map { it.toString() to it.toString() }

    /** Add-field acceptance: blank input adds nothing; a symbol already in [symbols] (case-insensitive)
     *  gives null; anything else is returned as the new candidate. */
    fun addCandidate(query: String, normalised: String, symbols: List<String>): String? = when {
        query.isBlank() || normalised.isBlank() -> null
        symbols.isEmpty() -> normalised
        // Case-insensitive, so "aapl" is rejected when "AAPL" is listed.
        symbols.any { it.equals(normalised, true) } -> null   // already present
        else -> normalised
    }

    fun filter(symbols: List<String>, query: String, labelOf: (String) -> String = { it }): List<String> {
        val q = query.trim(); return if (q.isEmpty()) symbols
        else symbols.filter { it.contains(q, true) || labelOf(it).contains(q, true) }
    }

    /**
     * distinct keeps the first occurrence, so custom entries lead, then presets, then watch;
     * matching is case-sensitive.
     */
    fun merge(watch: List<String>, presets: List<String>, custom: List<String>): List<String> =
        (custom + presets + watch).distinct()

    /**
     * "Default" gives 7 * 7 + 16 = 65 dp; "1D" gives 30, raised to the 40 dp minimum.
     */
    fun pillWidthDp(label: String) = maxOf(MIN_PILL_DP, label.length * CHAR_DP + PAD_DP)

    /** True when all pills, each as wide as the widest label, fit in one row of [availableDp]. */
    fun fitsOnOneLine(labels: List<String>, availableDp: Float): Boolean {
        if (labels.isEmpty()) return true
        // Every pill takes the widest width: "1D" and "Max" are both 40 dp, so the row is 80 dp.
        val row = labels.maxOf { pillWidthDp(it) } * labels.size
        return row <= availableDp
    }

    /** First sentence of the trimmed note, or the whole trimmed note when there is no ". " break. */
    fun firstSentence(note: String): String {
        val t = note.trim()
        val dot = t.indexOf(". ")
        // The range needs text before ". " and after it: "Buy low. Sell" gives "Buy low.", but a
        // note ending in ". " stays whole.
        return if (dot in 1..t.length - 3) t.substring(0, dot + 1) else t
    }
}

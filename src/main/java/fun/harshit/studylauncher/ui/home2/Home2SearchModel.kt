package `fun`.harshit.studylauncher.ui.home2

/**
 * Home 2.0 global search ranking.
 *
 * Tiered fuzzy ranking over the title (prefix > word prefix > contains > initials),
 * then the keyword bank (prefix > contains), then a subsequence fallback. Results are
 * grouped by Kind in canonical order; unranked candidates (score == null) are dropped.
 *
 * Also owns the empty-state data pools: TAB_WORDS and RECENT_MAX.
 */
object Home2SearchModel {

    /**
     * @param key dedupe + recents identity.
     * @param words extra haystack for ranking.
     */
    data class Cand(
        val kind: Kind,
        val key: String,
        val title: String,
        val sub: String = "",
        val words: String = "",
    )

    enum class Kind(val title: String) {
        Action(""),
        Feature("Features"),
        App("Apps"),
        Setting("Settings"),
        Problem("Problems"),
        Note("Notes"),
        Person("People");

        companion object {
            fun of(name: String?): Kind? = entries.firstOrNull { it.name == name }
        }
    }

    /** Per-kind result caps. */
    val LIMITS: Map<Kind, Int> = mapOf(
        Kind.Action to 3,
        Kind.Feature to 5,
        Kind.App to 8,
        Kind.Setting to 5,
        Kind.Problem to 5,
        Kind.Note to 4,
        Kind.Person to 4,
    )

    /**
     * Tab -> haystack words. An empty entry adds no words, so that tab ranks only on
     * its title.
     */
    val TAB_WORDS: Map<Int, String> = mapOf(
        14 to "",
        5 to "life habits water mood journal countdown",
        8 to "markets charts stocks",
        13 to "backtest strategy",
        15 to "strategies paper trading forward test dashboard pnl",
        9 to "news headlines",
        12 to "cricket score live",
        11 to "plot visualise",
        10 to "toolbox utilities tools",
        6 to "pc computer remote",
        3 to "widgets",
        7 to "ai chat assistant jarvis",
        4 to "for you feed",
        1 to "insights stats elo intel",
        2 to "next recommended revise",
        16 to "books library reading audiobook",
        17 to "media youtube videos music podcasts",
    )

    /** Cap on stored recents. */
    const val RECENT_MAX = 8

    /**
     * Candidate -> wire line "<kind>|<key>|<title>|<sub>". "|" and newlines in title/sub
     * become spaces; words are not encoded.
     */
    fun encode(c: Cand): String =
        listOf(
            c.kind.name,
            c.key,
            c.title.replace('|', ' ').replace('\n', ' '),
            c.sub.replace('|', ' ').replace('\n', ' '),
        ).joinToString("|")

    /** Wire line -> candidate; malformed lines give null. */
    fun decode(line: String): Cand? {
        val p = line.split('|')
        if (p.size < 3) return null
        val kind = Kind.of(p[0]) ?: return null
        return Cand(kind, p[1], p[2], p.getOrElse(3) { "" })
    }

    /** Every wire line -> candidate (garbage lines dropped). */
    fun decodeAll(text: String?): List<Cand> =
        (text ?: "").split('\n').mapNotNull(::decode)

    /**
     * Drops every line whose decoded key equals the pick's key, appends the pick and
     * caps the list at [RECENT_MAX].
     */
    fun pushRecent(old: List<String>, c: Cand): List<String> =
        (old.filterNot { decode(it)?.key == c.key } + listOf(encode(c)))
            .takeLast(RECENT_MAX)

    /** Lower = better; null = not a match. */
    fun score(query: String, title: String, words: String = ""): Int? {
        val q = query.lowercase().trim()
        if (q.isEmpty()) return 0
        val t = title.lowercase()
        if (t.startsWith(q)) return 0                                       // title prefix
        val tw = t.split(' ')
        if (tw.any { it.startsWith(q) }) return 1                           // word prefix
        if (t.contains(q)) return 2                                         // title contains
        val initials = tw.filter { it.isNotEmpty() }.joinToString("") { it.take(1) }
        if (q.length >= 2 && initials.startsWith(q)) return 3               // initials prefix
        if (words.isNotEmpty()) {
            val ww = words.lowercase().split(' ').filter { it.isNotEmpty() }
            if (ww.any { it.startsWith(q) }) return 4                       // keyword prefix
            if (q.length >= 3 && ww.any { it.contains(q) }) return 5        // keyword contains
        }
        var qi = 0
        for (ch in t) if (qi < q.length && ch == q[qi]) qi++                // subsequence
        if (qi == q.length && q.length >= 3) return 6
        return null
    }

    /**
     * Group by kind in canonical [Kind] order, each group sorted by ascending score
     * (ties by lowercased title), deduped by key and capped via [limits]; unranked dropped.
     */
    fun search(query: String, cands: List<Cand>, limits: Map<Kind, Int> = LIMITS): List<Pair<Kind, List<Cand>>> {
        val q = query.trim()
        if (q.isEmpty()) return emptyList()
        val scored = cands.mapNotNull { c -> score(q, c.title, c.words)?.let { c to it } }
        return Kind.entries.map { kind ->
            kind to scored.filter { (c, _) -> c.kind == kind }
                .sortedWith(compareBy({ it.second }, { it.first.title.lowercase() }))
                .map { it.first }
                .distinctBy { it.key }
                .take(limits[kind] ?: 5)
        }.filter { it.second.isNotEmpty() }
    }
}

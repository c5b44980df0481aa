package `fun`.harshit.studylauncher.jarvis

/**
 * Resolves spoken app names onto installed apps by scoring each app
 * label in tiers and taking the strongest match.
 */
object AppMatcher {

    private val aliases = mapOf(
        "insta" to "instagram",
        "" to "instagram",
        "" to "youtube",
        "youtube music" to "youtube music",
        "gpay" to "google pay",
        "g pay" to "google pay",
        "maps" to "maps",
        "gmail" to "gmail",
        "mail" to "mail",
        "whats app" to "whatsapp",
        "you tube" to "youtube",
        "face book" to "facebook",
        "chrome browser" to "chrome",
        "browser" to "chrome",
        "messages" to "messages",
        "camera" to "camera",
        "calculator" to "calculator",
        "clock" to "clock",
        "settings" to "settings",
        "leetcode" to "leetcode",
        "play store" to "play store"
    )

    fun find(query: String, apps: List<AppEntry>): AppEntry? {
        val scored = apps.map { it to score(query, it) }.filter { it.second > 0 }
        // Highest score wins; on a tie the shorter label wins.
        return scored.maxWithOrNull(compareBy<Pair<AppEntry, Int>> { it.second }
            .thenByDescending { it.first.label.length })?.first
    }

    // Higher tiers win outright: exact equality > whole-name prefix >
    // standalone word > spaceless substring > package token > fuzzy.
    private const val T_EXACT = 100
    private const val T_WHOLE = 85
    private const val T_WORD = 80
    private const val T_NOSPACE = 70
    private const val T_TOKEN = 65
    private const val T_FUZZY = 50
    private const val T_ROUGH = 40

    /** Score one app against the query (aliases applied); 0 means no match. */
    private fun score(query: String, app: AppEntry): Int {
        val target = norm(aliases[norm(query)] ?: query)
        if (target.isEmpty()) return 0
        val ln = norm(app.label)
        val nl = squash(app.label)
        val ts = target.replace(" ", "")
        if (ln == target || nl == ts) return T_EXACT
        if (ln.startsWith("$target ") || (ln.startsWith(target) && target.length >= 3)) return T_WHOLE
        if (ln.split(*charArrayOf()).any { it == target }) return T_WORD
        if (nl.contains(ts) && ts.length >= 3) return T_NOSPACE
        if (app.pkg.lowercase().split(*charArrayOf()).any { it == ts }) return T_TOKEN
        // Fuzzy typo tolerance: whole squashed name or a word within ONE edit.
        if (ts.length >= 5) {
            if (lev(nl, ts) <= 1) return T_FUZZY
            if (nl.split(*charArrayOf()).any { lev(it, ts) <= 1 }) return T_FUZZY
            if (ln.split(*charArrayOf()).any { it.length >= 4 && lev(it, ts) <= 1 }) return T_FUZZY
        }
        if (ts.length >= 6 && lev(nl, ts) <= 2) return T_ROUGH
        return 0
    }

    /** Normalized name with spaces removed. */
    internal fun squash(s: String): String = norm(s).replace(" ", "")

    // Lowercase, drop filler words and trim.
    fun norm(s: String): String =
        s.lowercase()
            .replace(Regex(""), " ")
            .replace(Regex("""\b(?:the|app|application|please|my)\b"""), " ")
            .replace(Regex(""), " ")
            .trim()

    // Levenshtein: min edits (insert/delete/substitute) to turn a into b
    internal fun lev(a: String, b: String): Int {
        var prev = IntArray(b.length + 1) { it }
        for (i in a.indices) {
            val cur = IntArray(b.length + 1)
            cur[0] = i + 1
            for (j in b.indices) {
                val cost = if (a[i] == b[j]) 0 else 1
                cur[j + 1] = minOf(prev[j + 1] + 1, cur[j] + 1, prev[j] + cost)
            }
            prev = cur
        }
        return prev[b.length]
    }

    /** Possible matches for a misheard name — read them back instead of guessing. */
    fun suggestions(query: String, apps: List<AppEntry>, n: Int = 3): List<String> {
        val target = squash(query)
        return apps.sortedBy { lev(squash(it.label).take(target.length.coerceAtLeast(1) + 2), target) }
            .take(n).map { it.label }
    }
}

package `fun`.harshit.studylauncher.data

import `fun`.harshit.studylauncher.Graph
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonPrimitive

/**
 * Interview-prep practice data, all read from the server's /actions endpoints:
 *  • interview-radar      — companies and their most-mentioned problems.
 *  • problems/search      — unsolved MEDIUM problems around the user's rating.
 *  • submission-history   — the user's own submissions.
 */
object Practice {
    /** Treat a mission name as a company if an interview-radar company matches it. */
    suspend fun companyFor(missionName: String): String? {
        // Splitting on space, hyphen, comma and slash lets a whole-word match be tried before the
        // looser substring match below.
        val words = missionName.lowercase().split(' ', '-', ',', '/')
        val companies = Graph.api.get("/actions/interview-radar?limit=1").arr("companies")
            .mapNotNull { (it as? JsonPrimitive)?.content }
        // An exact word match wins; the substring fallback can match a company name that sits
        // inside a longer word.
        return companies.firstOrNull { c -> words.any { it == c } }
            ?: companies.firstOrNull { missionName.lowercase().contains(it) }
    }

    /** A shuffled pool of unsolved MEDIUMs rated from elo-100 to elo+300 (elo defaults to 1500),
     *  fetched most-asked first. */
    suspend fun eloZoneMediums(count: Int): List<Likely> {
        val elo = Graph.insights.state.elo ?: 1500
        val res = Graph.api.get("/actions/problems/search?solved=false&difficulty=MEDIUM" +
            "&ratingMin=${elo - 100}&ratingMax=${elo + 300}&sort=most_asked&limit=${count * 3}")
        return res.arr("items").mapNotNull { e ->
            val slug = e.str("titleSlug") ?: return@mapNotNull null
            Likely(slug, e.str("title").orEmpty(), 1)
        }.shuffled().take(count)
    }

    /** "Likely to be asked" — a company's most-mentioned interview-radar problems, unsolved ones only. */
    suspend fun likelyAsked(company: String, limit: Int = 60): List<Likely> {
        val res = Graph.api.get("/actions/interview-radar?company=${java.net.URLEncoder.encode(company, "UTF-8")}&age=all&limit=40")
        // The solved flag is compared as text, so an entry without it counts as unsolved.
        return res.arr("topProblems").filter { it.str("solved") != "true" }.mapNotNull { e ->
            val slug = e.str("slug") ?: return@mapNotNull null
            Likely(slug, e.str("title").orEmpty(), e.int("mentions") ?: 1)
        }.take(limit)
    }

    /** Problem slugs you solved today. */
    fun solvedToday(subs: List<Sub>): Set<String> {
        val today = java.time.LocalDate.now()
        val zone = java.time.ZoneId.systemDefault()
        // Submission times are converted to local dates in the device zone, so one made just after
        // local midnight counts for the new day.
        return subs.filter { it.passed && java.time.Instant.ofEpochMilli(it.atMs).atZone(zone).toLocalDate() == today }
            .map { it.slug }.toSet()
    }

    /** Split an ordered list of problems into consecutive day chunks of [perDay] over at least one
     *  day, dropping trailing empty days. */
    fun spread(items: List<Likely>, days: Int, perDay: Int): List<List<Likely>> {
        // With 7 items, perDay 3 and days 4 the chunks hold 3, 3, 1 and 0; the empty last day is
        // dropped, and items past days*perDay are never placed.
        val out = (0 until days.coerceAtLeast(1)).map { d -> items.drop(d * perDay).take(perDay) }
        return out.dropLastWhile { it.isEmpty() }
    }

    /** Your submission history. Accepts a bare array or one under "items", "submissions",
     *  "history" or "data"; entries without a slug or a parseable time are skipped. */
    suspend fun submissions(limit: Int = 200): List<Sub> {
        val root = Graph.api.get("/actions/submission-history?limit=$limit")
        // The first key holding a non-empty array wins; an empty array falls through to the next
        // key.
        val arr = when (root) {
            is JsonArray -> root
            else -> listOf("items", "submissions", "history", "data")
                .firstNotNullOfOrNull { k -> root.arr(k).takeIf { it.isNotEmpty() } } ?: emptyList()
        }
        return arr.mapNotNull { e ->
            val slug = e.str("titleSlug") ?: return@mapNotNull null
            val atStr = e.str("submittedAt") ?: return@mapNotNull null
            // A number is read as epoch milliseconds with any fraction cut off, then an ISO time
            // with an offset, then an ISO instant.
            val atMs = atStr.toDoubleOrNull()?.toLong()
                ?: runCatching { java.time.OffsetDateTime.parse(atStr).toInstant().toEpochMilli() }.getOrNull()
                ?: runCatching { java.time.Instant.parse(atStr).toEpochMilli() }.getOrNull()
                ?: return@mapNotNull null
            Sub(
                slug,
                e.str("title") ?: slug,
                (e.str("difficulty").orEmpty()).lowercase()
                    .replaceFirstChar { it.uppercase() },   // normalise "medium" → "Medium"
                e.str("passed") == "true",
                atMs,
                e.int("timeTakenSeconds"),
            )
        }
    }
}

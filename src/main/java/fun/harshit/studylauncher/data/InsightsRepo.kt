/*
 * Builds the insights screen state and publishes it as Compose state that the UI reads. refresh
 * fetches profile, learning state, gap clusters and interview-frequency data in one batch, then
 * derives topic mastery, gaps, rating changes, difficulty totals and a list of do and skip
 * suggestions. Some suggestions come from StudyRepo's current state and two extra problem
 * searches. loadMetrics and setCompany then replace only the metrics with a company-filtered
 * learning state and fill the company list once. The fields state, last and company are shared by
 * all three entry points.
 */
package `fun`.harshit.studylauncher.data

import `fun`.harshit.core.suite.Api
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import java.net.URLEncoder
import java.util.concurrent.CancellationException
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive

/** Insights screen: builds its state from the profile, the learning state, the gap
 *  clusters and the interview-frequency insights, plus suggestions of what to do
 *  next and what to skip. */
class InsightsRepo(private val api: Api, private val study: StudyRepo) {
    /**
     * Always replaced with a new value, never changed in place, so observers see each update.
     */
    var state by mutableStateOf(InsightsState()); private set
    /**
     * Time in milliseconds of the last refresh that got past the throttle. It is set before the
     * fetch, so a failed fetch also starts the 10-minute window.
     */
    private var last = 0L
    /**
     * Company slug that filters the metrics; null means no filter.
     */
    private var company: String? = null

    /**
     * Returns without changing state when the learning-state call fails. The company list is
     * fetched only while state.companies is empty, so after one success it is reused.
     */
    private suspend fun loadMetrics() {
        val path = "/actions/learning-state" +
            company?.let { "?company=" + URLEncoder.encode(it, "UTF-8") }.orEmpty()
        val body = runCatching { api.get(path, false) }.getOrNull() ?: return
        val slugs = state.companies.ifEmpty {
            runCatching {
                // Fall back to /api/companies when /actions/companies fails.
                val raw = runCatching { api.get("/actions/companies") }.getOrNull()
                    ?: api.get("/api/companies")
                // Accepts either a bare array or an object with a "companies" array; each entry is
                // a plain string or an object with a "slug".
                val arr = raw as? JsonArray ?: raw.arr("companies")
                arr.mapNotNull { (it as? JsonPrimitive)?.content ?: it.str("slug") }
            }.getOrElse { emptyList() }
        }
        state = state.copy(metrics = metricsOf(body), companies = slugs)
    }

    /** Rating change over a trailing window: current rating minus the rating after
     *  the latest attempt at least `days` old (or the first attempt). Null without
     *  history or current rating. */
    private fun change(hist: List<JsonElement>, yourElo: Int?, days: Int): Int? {
        if (hist.isEmpty() || yourElo == null) return null
        // days is an Int multiplied by a Long literal, so the product is a Long; days = 7 gives
        // 604,800,000 ms.
        val cutoff = System.currentTimeMillis() - days * 86_400_000L
        // Example: yourElo 1620 and the chosen entry has userRatingAfter 1580, so the change is
        // +40. With no entry old enough the first entry is used instead.
        val prior = hist.lastOrNull { atMs(it) <= cutoff } ?: hist.first()
        return prior.int("userRatingAfter")?.let { yourElo - it }
    }

    /**
     * "at" may be a numeric string or an ISO-8601 offset timestamp. Missing or unparseable values
     * give 0, which is older than any cutoff.
     */
    private fun atMs(h: JsonElement): Long {
        val a = h.str("at") ?: return 0L
        return a.toDoubleOrNull()?.toLong()
            ?: runCatching { java.time.OffsetDateTime.parse(a).toInstant().toEpochMilli() }
                .getOrDefault(0L)
    }

    suspend fun refresh(force: Boolean = false) {
        // Skips only when not forced, within 10 minutes of the last run and already loaded.
        if (!force && System.currentTimeMillis() - last < 10 * 60_000L && state.loaded) return
        last = System.currentTimeMillis()
        try {
            // Fetch the four source endpoints in one call.
            val tz = java.net.URLEncoder.encode(
                java.time.ZoneId.systemDefault().id, "UTF-8")
            // The indexes passed to r.at below follow the order of these paths.
            val r = api.getAll(
                "/actions/profile?tz=$tz",
                "/actions/learning-state",
                "/actions/gaps-clusters",
                "/actions/interview-frequency/insights",
            )
            val profile = r.at(0); val ls = r.at(1); val gaps = r.at(2); val freq = r.at(3)
            val yourElo = ls.int("yourRating")
            // Rating history feeds the Elo trend, the last moves and the 24h/7d/30d change.
            val histObjs = ls.arr("ratingHistory")
            val totals = profile.obj("totals").obj("byDifficulty")

            val topics = ls.arr("topics").map {
                TopicMastery(it.str("topic") ?: "", it.dbl("pKnow") ?: 0.0,
                    it.int("observationCount") ?: 0)
            }
            val clusters = gaps.arr("clusters").map {
                val leader = it.obj("leader")
                Gap(it.str("sectorName") ?: "", it.int("unsolvedInSector") ?: 0,
                    it.int("totalInSector") ?: 0, leader.str("titleSlug"), leader.str("title"))
            }

            // Suggestions of what to do and what to skip.
            val sug = mutableListOf<Suggestion>()
            val st = study.state
            // Suggests the daily only when solved is exactly false; a null solved value adds
            // nothing.
            st.daily?.takeIf { it.solved == false }?.let {
                sug += Suggestion(true, "Do today's daily: ${it.title}",
                    "It keeps your streak (${st.streak} days) alive and takes one sitting.", it.slug)
            }
            st.plan.firstOrNull { it.kind == "revise" }?.let {
                sug += Suggestion(true, "Revise ${it.title}",
                    ("${st.revisionDue} problems are due. Spaced repetition works only if the " +
                        "overdue ones get done first. ${it.note.orEmpty()}").trim(), it.slug)
            }
            // Both problem searches need a rating to set their window, so they are skipped without
            // one.
            if (yourElo != null) {
                // Weakest topic with at least two observations and p(know) below 50%;
                // fetch one unsolved problem in it near your rating.
                topics.filter { it.obs >= 2 && it.pKnow < 0.5 }.minByOrNull { it.pKnow }
                    ?.let { t ->
                        runCatching {
                            // Window runs from 150 below to 200 above the rating; at 1500 that is
                            // 1350 to 1700. A failed search adds no suggestion.
                            api.get("/actions/problems/search?topics=${t.topic}" +
                                "&solved=false&ratingMin=${yourElo - 150}&ratingMax=${yourElo + 200}" +
                                "&sort=most_asked&limit=1").arr("items").firstOrNull()
                        }.getOrNull()?.let {
                            sug += Suggestion(true,
                                "Strengthen ${pretty(t.topic)}: ${it.str("title")}",
                                "Your mastery of ${pretty(t.topic)} is ${(t.pKnow * 100).toInt()}%. " +
                                    "This one sits in your Elo zone (${yourElo - 150}-${yourElo + 200}) " +
                                    "and companies ask it often.", it.str("titleSlug"))
                        }
                    }
                // Most-asked unsolved problem near your rating among recently asked ones.
                runCatching {
                    // Window runs from 100 below to 250 above the rating; at 1500 that is 1400 to
                    // 1750.
                    api.get("/actions/problems/search?recency=1&solved=false" +
                        "&ratingMin=${yourElo - 100}&ratingMax=${yourElo + 250}&sort=most_asked&limit=1")
                        .arr("items").firstOrNull()
                }.getOrNull()?.let {
                    sug += Suggestion(true, "Asked lately: ${it.str("title")}",
                        "Companies asked it in the last 30 days and it matches your level, so it is high value right now.",
                        it.str("titleSlug"))
                }
            }
            // Uses only the first cluster, and only when its leader has a slug to open.
            clusters.firstOrNull()?.takeIf { it.leaderSlug != null }?.let {
                sug += Suggestion(true, "Fill a gap: ${it.name}",
                    "${it.unsolved} of ${it.total} problems in this area are unsolved, " +
                        "your biggest blind spot. Start with ${it.leaderTitle}.", it.leaderSlug)
            }
            val bands = freq.obj("summary").obj("bands")
            // Fires when too_easy is more than half of the unsolved count. With 10 unsolved, 6
            // too-easy gives 12 > 10 and fires, but 5 gives 10 and does not.
            if ((freq.obj("summary").int("unsolved") ?: 0) > 0 &&
                (bands.int("too_easy") ?: 0) * 2 > (freq.obj("summary").int("unsolved") ?: 0)) {
                sug += Suggestion(false, "Don't grind easy interview questions",
                    "${bands.int("too_easy")} of your ${freq.obj("summary").int("unsolved")} " +
                        "unsolved interview questions are far below your level. Solving them " +
                        "adds almost nothing. Aim above ${yourElo?.minus(100) ?: "your"} Elo instead.")
            }
            // At most two well-known topics, in the order they appear in the topics list.
            topics.filter { it.obs >= 5 && it.pKnow > 0.9 }.take(2).forEach {
                sug += Suggestion(false, "Ease off ${pretty(it.topic)}",
                    "You already know it (${(it.pKnow * 100).toInt()}% mastery over ${it.obs} attempts). " +
                        "Time is better spent on weaker topics.")
            }
            st.contest?.let { c ->
                val h = (c.startSec * 1000 - System.currentTimeMillis()) / 3_600_000.0
                if (h in 0.0..6.0) sug += Suggestion(false, "Don't start a hard problem now",
                    "${c.title} begins in ${h.toInt()}h ${((h % 1) * 60).toInt()}m. " +
                        "Warm up lightly and save your energy.")
            }
            // Uses the device's local hour, so the evening check follows the phone's time zone.
            val hour = java.util.Calendar.getInstance()
                .get(java.util.Calendar.HOUR_OF_DAY)
            if (st.solvedToday == 0 && hour >= 18 && st.streak > 0)
                sug += Suggestion(false, "Don't let the streak slip tonight",
                    "Nothing solved today and your ${st.streak}-day streak ends at midnight. " +
                        "One Easy is enough.")

            // Builds the state fresh, which clears any earlier error. Only companies is carried
            // over, and the metrics come from the unfiltered learning state.
            state = InsightsState(
                loaded = true,
                elo = yourElo,
                eloHistory = histObjs.mapNotNull { it.dbl("userRatingAfter") }.takeLast(80),
                eloGains = histObjs.takeLast(6).reversed().map {
                    EloGain(it.str("titleSlug") ?: "",
                        (it.int("userRatingAfter") ?: 0) - (it.int("userRatingBefore") ?: 0),
                        it.int("outcome") ?: 0, histAtMs(it))
                },
                metrics = metricsOf(ls),
                company = company, companies = state.companies,
                eloChange1 = change(histObjs, yourElo, 1),
                eloChange7 = change(histObjs, yourElo, 7),
                eloChange30 = change(histObjs, yourElo, 30),
                activity = profile.obj("activity").arr("cells").map { it.int("count") ?: 0 },
                // Solved and total counts per difficulty (easy, medium, hard)
                solved = Triple(
                    totals.obj("EASY").int("solved") ?: 0,
                    totals.obj("MEDIUM").int("solved") ?: 0,
                    totals.obj("HARD").int("solved") ?: 0),
                totals = Triple(
                    totals.obj("EASY").int("total") ?: 0,
                    totals.obj("MEDIUM").int("total") ?: 0,
                    totals.obj("HARD").int("total") ?: 0),
                topics = topics,
                grade = profile.str("grade"),
                gradeLabel = profile.str("label"),
                rounds = profile.arr("roundReadiness").map {
                    val s = it.dbl("score") ?: 0.0
                    // Score may be a fraction or already a percent; 0.73 becomes 73.0 and 85.5
                    // becomes 85.0 after truncation.
                    Pair(it.str("round") ?: "", (if (s <= 1.0) s * 100 else s).toInt().toDouble())
                },
                gaps = clusters,
                suggestions = sug,
            )
            // With no company chosen and the list already known, the unfiltered metrics are final.
            // Otherwise loadMetrics applies the company filter or fetches the list.
            if (company == null && state.companies.isNotEmpty()) return
            loadMetrics()
        } catch (e: CancellationException) {
            // Rethrown so coroutine cancellation propagates instead of showing up as a load error.
            throw e
        } catch (e: Exception) {
            // Keeps the previous data and marks the state loaded so the UI can show the error.
            state = state.copy(loaded = true, error = e.message ?: "Could not load")
        }
    }

    /**
     * The field is set before loadMetrics because that method builds its query from it; null
     * removes the filter.
     */
    suspend fun setCompany(slug: String?) {
        company = slug
        state = state.copy(company = slug)
        loadMetrics()
    }
}

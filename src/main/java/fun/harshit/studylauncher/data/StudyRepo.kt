/*
 * Loads the study dashboard from five API paths in one batched call and turns the responses into a
 * single StudyState held as Compose state. refresh throttles itself by timestamp, counts today's
 * solves, builds a short plan list and adds done status and odds to the daily problem with one
 * extra request. Along the way it auto-ticks a habit, runs the target_met routine and schedules
 * the next contest. On failure the previous data is kept and only loaded and error change, while
 * cancellation is rethrown.
 */
package `fun`.harshit.studylauncher.data

import `fun`.harshit.core.suite.Api
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import `fun`.harshit.studylauncher.Events
import `fun`.harshit.studylauncher.Graph
import `fun`.harshit.studylauncher.MissionLive
import `fun`.harshit.studylauncher.Routines
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.OffsetDateTime
import java.time.ZoneId
import java.util.Date
import java.util.Locale
import java.util.concurrent.CancellationException

/**
 * Holds the study dashboard state, loaded from the API in one batched request.
 */
class StudyRepo(private val api: Api) {
    /**
     * Replaced as a whole object on each successful load, so Compose readers see one consistent
     * snapshot.
     */
    var state by mutableStateOf(StudyState())
        private set
    /**
     * Epoch millis of the last attempt; starting at 0 lets the first call always pass the age
     * check.
     */
    private var lastRefresh = 0L

    /** Skips the round-trip entirely if data was refreshed within [minAgeMs], unless [force] is set. */
    suspend fun refresh(force: Boolean = false, minAgeMs: Long = 90_000L) {
        if (!force && System.currentTimeMillis() - lastRefresh < minAgeMs) return
        // Stamped before the request, so a failed attempt also blocks retries for minAgeMs unless
        // force is set.
        lastRefresh = System.currentTimeMillis()
        try {
            // Fetch all five endpoints with a single getAll call.
            val tz = URLEncoder.encode(ZoneId.systemDefault().id, "UTF-8")
            val batch = api.getAll(
                "/actions/dashboard",
                "/actions/profile?tz=$tz",
                "/actions/my-coverage-summary",
                "/actions/daily?limit=1",
                "/actions/contests?scope=upcoming&limit=1",
            )
            // Indexes follow the order of the paths passed to getAll; reordering the paths shifts
            // these.
            val dash = batch.at(0)
            val prof = batch.at(1)
            val cov = batch.at(2)
            val cells = prof.obj("activity").arr("cells")
            val today = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
            val recent = prof.arr("recentSolved")
            val start = LocalDate.now()
            // Submission timestamps are converted to local dates, so a late-evening UTC submission
            // can count for the next local day; unparseable ones are dropped. The activity cells
            // are consulted only when recentSolved is empty.
            val solvedToday = if (recent.isNotEmpty())
                recent
                    .mapNotNull { j -> j.str("lastSubmittedAt")?.let { iso -> runCatching { OffsetDateTime.parse(iso).atZoneSameInstant(ZoneId.systemDefault()).toLocalDate() }.getOrNull() } }
                    .filter { it == start }
                    .size
            else
                cells.firstOrNull { it.str("date") == today }?.int_("count") ?: 0
            // Uses the last seven cells, with a missing count as 0; fewer cells give a shorter
            // list.
            val week = cells.takeLast(7).map { it.int_("count") ?: 0 }

            val target = Graph.store.targetCount
            if (solvedToday > 0) Graph.store.autoTickHabit("solve", "leetcode", "problem")
            // Fires only when the target is crossed: with target 3, a change from 2 to 3 fires,
            // and a later 3 to 4 does not.
            if (solvedToday >= target && state.solvedToday < target && !Graph.store.timeFiredToday("target_met")) {
                Graph.store.markTimeFired("target_met")
                Routines.onEvent(Graph.app, "target_met")
            }

            val plan = dash.obj("plan")
            val items = buildList {
                // Revisions come first, then recommendations, at most seven items. Entries without
                // a slug are skipped but still use up the take limit.
                plan.arr("revision").take(3).forEach { j ->
                    val slug = j.str("titleSlug") ?: return@forEach
                    add(PlanItem("revise", slug, j.str("title").orEmpty(), j.str("difficulty"), j.int_("overdueDays")?.let { "$it days overdue" }))
                }
                plan.arr("recommendations").take(4).forEach { j ->
                    val slug = j.str("titleSlug") ?: return@forEach
                    add(PlanItem("solve", slug, j.str("title").orEmpty(), j.str("difficulty"), j.str("reason")))
                }
            }
            val dailyJ = batch.at(3).arr("items").firstOrNull()
            var daily = dailyJ?.let { DailyInfo(it.str("titleSlug").orEmpty(), it.str("title").orEmpty(), it.str("difficulty"), null) }
            if (daily != null && daily.slug.isNotBlank()) {    // enrich with today's done/not-done + your odds
                // A failed lookup leaves p null, so solved and winProb stay unknown instead of
                // failing the whole refresh.
                val p = runCatching { api.get("/actions/problem-profile/${daily.slug}") }.getOrNull()
                daily = daily.copy(
                    solved = p?.let { it.str("solved") == "true" },
                    winProb = p.obj("yourPrediction").dbl("expectedSuccessProb"),
                )
            }
            // A missing or non-numeric startTime or duration becomes 0.
            val contest = batch.at(4).arr("items").firstOrNull()?.let {
                ContestInfo(it.str("slug").orEmpty(), it.str("title").orEmpty(),
                    it.str("startTime")?.toLongOrNull() ?: 0L, it.str("duration")?.toLongOrNull() ?: 0L)
            }
            // Called even when contest is null.
            Events.scheduleContest(Graph.app, contest)

            state = StudyState(
                loaded = true,
                stale = api.lastWasStale,
                streak = dash.obj("streak").int_("current") ?: 0,
                longestStreak = dash.obj("streak").int_("longest") ?: 0,
                elo = cov.int_("yourRating"),
                solvedToday = solvedToday,
                week = week,
                revisionDue = dash.int_("revisionDueCount") ?: 0,
                plan = items,
                daily = daily,
                contest = contest,
            )
            // Errors here are ignored so they cannot turn a good load into an error state.
            runCatching { MissionLive.update(Graph.app) }
        } catch (e: Exception) {
            // Rethrown so coroutine cancellation is not reported as a load error.
            if (e is CancellationException) throw e
            state = state.copy(loaded = true, error = e.message ?: "Could not load")
        }
    }
}

// Stands in for the server's study side: the LeetCode tracker (/actions/dashboard, profile,
// my-coverage-summary, daily, contests, problem-profile, learning-state, gaps-clusters,
// interview-frequency/insights, problems/search, submission-history, revision/snooze,
// progress/sync, notes), the interview radar and company intel, and the Codeforces and GitHub
// look-ups. Everything is worked out from stubs/data/study.json (problems, submissions, radar
// posts, contests) and what the app posts.
package stubs

import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZoneOffset
import kotlin.math.abs
import kotlin.math.pow
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject

class Study(r: Router) {
    private val seed = Seeds.load("study")
    private val t0 = System.currentTimeMillis()
    private val day = 86_400_000L

    private class Sub(val slug: String, val at: Long, val passed: Boolean, val seconds: Int)

    private val problems: List<JsonObject> = seed.a("problems").map { it.jsonObject }
    private val bySlug = problems.associateBy { it.s("slug")!! }
    private val subs = seed.a("submissions").map {
        Sub(it.s("slug")!!, t0 - ((it.d("daysAgo") ?: 0.0) * day).toLong(), it.b("passed") ?: true, (it.d("seconds") ?: 900.0).toInt())
    }.sortedBy { it.at }.toMutableList()
    private val posts = seed.a("radar").map { p -> p.jsonObject.with("postedAt" to t0 - ((p.d("ageDays") ?: 0.0) * day).toLong()) }
    private var watched: List<String> = seed.strings("watch")
    private var lastScan = 0L
    private var revisionShift = 0L
    private val notes = ArrayList<JsonObject>()
    private var seq = 0

    // ── derived state ──

    private fun solved(slug: String) = subs.any { it.slug == slug && it.passed }
    private fun rating(p: JsonObject) = p.d("rating") ?: 1500.0
    private fun asks(p: JsonObject) = p.o("companies").values.sumOf { it.toString().toDoubleOrNull() ?: 0.0 }.toInt()
    private fun companiesOf(p: JsonObject) = p.o("companies").keys
    private fun topics(p: JsonObject) = p.strings("topics")
    private fun iso(ms: Long) = Instant.ofEpochMilli(ms).atOffset(ZoneOffset.UTC).toString()

    /** Elo over the submission history, oldest first: each attempt moves you against the problem's rating. */
    private fun history(): List<Map<String, Any?>> {
        var r = START_RATING
        return subs.map { s ->
            val pr = rating(bySlug[s.slug] ?: JsonObject(emptyMap()))
            val exp = 1 / (1 + 10.0.pow((pr - r) / 400))
            val before = r
            r += 32 * ((if (s.passed) 1.0 else 0.0) - exp)
            mapOf("titleSlug" to s.slug, "at" to s.at, "userRatingBefore" to before.toInt(), "userRatingAfter" to r.toInt(),
                "outcome" to if (s.passed) 1 else 0)
        }
    }
    private fun yourRating(): Int = history().lastOrNull()?.get("userRatingAfter") as? Int ?: START_RATING.toInt()
    private fun odds(p: JsonObject) = 1 / (1 + 10.0.pow((rating(p) - yourRating()) / 400))

    private fun item(p: JsonObject): Map<String, Any?> = mapOf(
        "id" to p.d("id")?.toInt(), "titleSlug" to p.s("slug"), "slug" to p.s("slug"), "title" to p.s("title"),
        "difficulty" to p.s("difficulty")?.uppercase(), "rating" to rating(p).toInt(), "acRate" to p.d("acRate"),
        "topics" to topics(p), "solved" to solved(p.s("slug")!!), "mentions" to asks(p), "companies" to companiesOf(p).toList(),
    )

    private fun passedDays(zone: ZoneId): Map<LocalDate, Int> =
        subs.filter { it.passed }.groupingBy { Instant.ofEpochMilli(it.at).atZone(zone).toLocalDate() }.eachCount()

    private fun streaks(zone: ZoneId): Pair<Int, Int> {
        val days = passedDays(zone).keys
        val today = LocalDate.now(zone)
        var cur = 0
        var d = if (today in days) today else today.minusDays(1)
        while (d in days) { cur++; d = d.minusDays(1) }
        var longest = 0
        for (x in days) if (x.minusDays(1) !in days) {
            var n = 0; var y = x
            while (y in days) { n++; y = y.plusDays(1) }
            longest = maxOf(longest, n)
        }
        return cur to longest
    }

    /** Solved problems whose last solve is older than the revision interval (pushed back by snoozes). */
    private fun revisions(): List<Map<String, Any?>> {
        val now = System.currentTimeMillis()
        return subs.filter { it.passed }.groupBy { it.slug }.mapNotNull { (slug, l) ->
            val due = l.maxOf { it.at } + REVISE_AFTER_DAYS * day + revisionShift
            if (due > now) null else {
                val p = bySlug[slug] ?: return@mapNotNull null
                item(p) + ("overdueDays" to ((now - due) / day).toInt())
            }
        }.sortedByDescending { it["overdueDays"] as Int }
    }

    private fun recommendations(): List<Map<String, Any?>> {
        val me = yourRating()
        return problems.filter { !solved(it.s("slug")!!) && rating(it) in (me - 150.0)..(me + 250.0) }
            .sortedByDescending { asks(it) }
            .map { item(it) + ("reason" to "Asked ${asks(it)} times at ${companiesOf(it).size} companies; rated ${rating(it).toInt()}") }
    }

    private fun zone(q: Req) = runCatching { ZoneId.of(q.q("tz") ?: "UTC") }.getOrDefault(ZoneOffset.UTC)

    init {
        r.get("/actions/dashboard") { q ->
            val (cur, longest) = streaks(zone(q))
            val rev = revisions()
            ok(mapOf("streak" to mapOf("current" to cur, "longest" to longest), "revisionDueCount" to rev.size,
                "plan" to mapOf("revision" to rev, "recommendations" to recommendations()), "yourRating" to yourRating()))
        }
        r.get("/actions/profile") { q -> ok(profile(zone(q))) }
        r.get("/actions/companion") { q -> ok(companion(zone(q))) }
        r.get("/actions/my-coverage-summary") {
            val n = problems.count { solved(it.s("slug")!!) }
            ok(mapOf("yourRating" to yourRating(), "solved" to n, "total" to problems.size, "coveragePct" to n * 100.0 / problems.size))
        }
        r.get("/actions/daily") { q ->
            val p = problems[(LocalDate.now(ZoneOffset.UTC).toEpochDay() % problems.size).toInt()]
            ok(mapOf("items" to listOf(item(p) + ("date" to LocalDate.now(ZoneOffset.UTC).toString())).take(q.qi("limit", 1))))
        }
        r.get("/actions/contests") { q ->
            val now = System.currentTimeMillis() / 1000
            val all = seed.a("contests").map { c ->
                mapOf("slug" to c.s("slug"), "title" to c.s("title"),
                    "startTime" to (t0 / 1000 + ((c.d("startInHours") ?: 0.0) * 3600).toLong()), "duration" to (c.d("duration") ?: 5400.0).toLong())
            }
            val sel = if (q.q("scope") == "past") all.filter { (it["startTime"] as Long) < now } else all.filter { (it["startTime"] as Long) >= now }
            ok(mapOf("items" to sel.sortedBy { it["startTime"] as Long }.take(q.qi("limit", 10))))
        }
        r.get("/actions/problem-profile/{slug}") { q ->
            val p = bySlug[q.p("slug")] ?: return@get err(404, "Unknown problem")
            val pr = odds(p)
            val mine = subs.filter { it.slug == q.p("slug") }
            ok(item(p) + mapOf(
                "attempts" to mine.size, "lastSubmittedAt" to mine.lastOrNull()?.let { iso(it.at) },
                "yourPrediction" to mapOf("expectedSuccessProb" to pr,
                    "successBand" to when { pr >= 0.7 -> "comfortable"; pr >= 0.4 -> "stretch"; else -> "hard" }),
            ))
        }
        r.get("/actions/learning-state") { q -> ok(learning(q.q("company"))) }
        r.get("/actions/gaps-clusters") {
            val byTopic = problems.flatMap { p -> topics(p).map { it to p } }.groupBy({ it.first }, { it.second })
            ok(mapOf("clusters" to byTopic.map { (t, ps) ->
                val open = ps.filter { !solved(it.s("slug")!!) }
                mapOf("sectorName" to t, "unsolvedInSector" to open.size, "totalInSector" to ps.size,
                    "leader" to open.maxByOrNull { asks(it) }?.let { item(it) })
            }.filter { (it["unsolvedInSector"] as Int) > 0 }.sortedByDescending { it["unsolvedInSector"] as Int }))
        }
        r.get("/actions/interview-frequency/insights") {
            val me = yourRating()
            val open = problems.filter { !solved(it.s("slug")!!) }
            val bands = open.groupingBy {
                val d = rating(it) - me
                when { d < -200 -> "too_easy"; d <= 100 -> "in_zone"; d <= 300 -> "stretch"; else -> "too_hard" }
            }.eachCount()
            ok(mapOf("summary" to mapOf("unsolved" to open.size, "bands" to bands, "yourRating" to me),
                "items" to open.sortedByDescending { asks(it) }.take(20).map { item(it) }))
        }
        r.get("/actions/problems/search") { q -> ok(mapOf("items" to search(q))) }
        r.get("/actions/companies") {
            val counts = problems.flatMap { p -> p.o("companies").entries.map { it.key to (it.value.toString().toDoubleOrNull() ?: 0.0) } }
                .groupBy({ it.first }, { it.second })
            ok(mapOf("companies" to counts.map { (c, l) -> mapOf("slug" to c, "name" to c.replaceFirstChar { it.uppercase() }, "count" to l.sum().toInt()) }
                .sortedByDescending { it["count"] as Int }))
        }
        r.get("/actions/company-intel") { q -> ok(intel(q)) }
        r.get("/actions/company-intel/model") { q -> ok(model(q)) }
        r.get("/actions/interview-radar") { q -> ok(radar(q)) }
        r.post("/actions/interview-radar/run") {
            lastScan = System.currentTimeMillis()
            ok(mapOf("ok" to true, "scanned" to posts.size, "at" to lastScan))
        }
        r.get("/actions/interview-radar/watch") { ok(mapOf("companies" to watched, "lastScanAt" to lastScan)) }
        r.post("/actions/interview-radar/watch") { q ->
            watched = q.body.strings("companies").map { it.trim() }.filter { it.isNotEmpty() }.distinct()
            ok(mapOf("companies" to watched))
        }
        r.get("/actions/submission-history") { q ->
            ok(mapOf("items" to subs.reversed().take(q.qi("limit", 200)).map { s ->
                val p = bySlug[s.slug]
                mapOf("titleSlug" to s.slug, "title" to p.s("title"), "difficulty" to p.s("difficulty"),
                    "passed" to s.passed, "submittedAt" to iso(s.at), "timeTakenSeconds" to s.seconds)
            }))
        }
        r.post("/actions/revision/snooze") { q ->
            val days = q.body.d("days") ?: 1.0
            revisionShift += (days * day).toLong()
            ok(mapOf("ok" to true, "revisionDueCount" to revisions().size))
        }
        r.post("/actions/progress/sync") { ok(mapOf("ok" to true, "newSolves" to 0, "solved" to problems.count { solved(it.s("slug")!!) })) }
        r.post("/actions/notes") { q ->
            val title = q.s("title") ?: return@post err(400, "title is required")
            val n = q.body.with("id" to "n${++seq}", "title" to title, "createdAt" to System.currentTimeMillis())
            notes += n
            ok(n)
        }
        r.get("/actions/notes") { ok(mapOf("notes" to notes.reversed())) }

        // Codeforces and GitHub look-ups
        r.get("/actions/cf/user") { q ->
            val u = seed.o("cf").a("users").firstOrNull { it.s("handle").equals(q.q("handle"), true) }
                ?: return@get err(404, "No Codeforces user ${q.q("handle")}")
            ok(u)
        }
        r.get("/actions/cf/contests") {
            ok(mapOf("contests" to seed.o("cf").a("contests").map { c ->
                mapOf("id" to c.d("id")?.toLong(), "name" to c.s("name"),
                    "startSec" to t0 / 1000 + ((c.d("startInHours") ?: 0.0) * 3600).toLong(), "durationSec" to (c.d("durationSec") ?: 7200.0).toLong())
            }))
        }
        r.get("/actions/github/contributions") { q ->
            val user = q.q("user")?.takeIf { it.isNotBlank() } ?: return@get err(400, "user is required")
            val rnd = Rnd(user.hashCode().toLong())
            val today = LocalDate.now(ZoneOffset.UTC)
            ok(mapOf("user" to user, "days" to (364 downTo 0).map { i ->
                val n = (rnd.next().let { if (it < 0.35) 0.0 else (it - 0.35) * 14 }).toInt()
                listOf(today.minusDays(i.toLong()).toString(), n, when { n == 0 -> 0; n < 3 -> 1; n < 6 -> 2; n < 9 -> 3; else -> 4 })
            }))
        }
    }

    /** The pet, grown from the solves: XP by difficulty, a level per 100 XP, a stage per three levels,
     *  its mood and streak from the solve days, and the last attempts as its battles. */
    private fun companion(zone: ZoneId): Map<String, Any?> {
        val firstSolves = subs.filter { it.passed }.distinctBy { it.slug }
        val xp = firstSolves.sumOf { when (bySlug[it.slug].s("difficulty")?.uppercase()) { "HARD" -> 30L; "MEDIUM" -> 20L; else -> 10L } }
        val level = (xp / 100 + 1).toInt()
        val (cur, longest) = streaks(zone)
        val today = LocalDate.now(zone)
        val state = when { passedDays(zone).containsKey(today) -> "done"; cur > 0 -> "at_risk"; else -> "dormant" }
        val due = revisions().size
        val hist = history()
        val last = hist.lastOrNull()
        var wins = 0
        for (h in hist.reversed()) if (h["outcome"] == 1) wins++ else break
        val topics = firstSolves.flatMap { topics(bySlug[it.slug] ?: JsonObject(emptyMap())) }.groupingBy { it }.eachCount()
            .entries.sortedByDescending { it.value }.take(5).map { mapOf("name" to it.key, "value" to "${it.value} solved") }
        val miles = listOf(1, 10, 25, 50, 100).filter { firstSolves.size >= it }.map { n ->
            mapOf("name" to "$n solved", "value" to firstSolves[n - 1].let { Instant.ofEpochMilli(it.at).atZone(zone).toLocalDate().toString() })
        }
        return mapOf(
            "stage" to minOf(3, (level - 1) / 3 + if (firstSolves.isEmpty()) 0 else 1), "level" to level,
            "mood" to when (state) { "done" -> "happy"; "at_risk" -> "hungry"; else -> "rest" },
            "xpTotal" to xp, "xpInto" to xp % 100, "xpNext" to 100,
            "streak" to mapOf("current" to cur, "best" to longest, "state" to state),
            "due" to due, "revState" to if (due > 0) "due" else "clear", "rating" to yourRating(), "winStreak" to wins,
            "battle" to last?.let { mapOf("solved" to (it["outcome"] == 1).toString(),
                "delta" to (it["userRatingAfter"] as Int) - (it["userRatingBefore"] as Int), "at" to iso(it["at"] as Long),
                "diff" to when (bySlug[it["titleSlug"] as String].s("difficulty")?.uppercase()) { "HARD" -> 3; "MEDIUM" -> 2; else -> 1 }) },
            "recent" to hist.takeLast(10).map { it["outcome"] == 1 },
            "battles" to hist.takeLast(5).reversed().map { "${bySlug[it["titleSlug"] as String].s("title")}: ${if (it["outcome"] == 1) "won" else "lost"}" },
            "topics" to topics, "milestones" to miles, "solvesTotal" to firstSolves.size,
        )
    }

    private fun profile(zone: ZoneId): Map<String, Any?> {
        val perDay = passedDays(zone)
        val today = LocalDate.now(zone)
        val cells = (119 downTo 0).map { i -> val d = today.minusDays(i.toLong()); mapOf("date" to d.toString(), "count" to (perDay[d] ?: 0)) }
        val byDiff = listOf("EASY", "MEDIUM", "HARD").associateWith { d ->
            val ps = problems.filter { it.s("difficulty").equals(d, true) }
            mapOf("solved" to ps.count { solved(it.s("slug")!!) }, "total" to ps.size)
        }
        val recent = subs.filter { it.passed }.reversed().distinctBy { it.slug }.take(20).map {
            mapOf("titleSlug" to it.slug, "title" to bySlug[it.slug].s("title"), "lastSubmittedAt" to iso(it.at))
        }
        val me = yourRating()
        val readiness = seed.a("rounds").map { rd ->
            val ts = rd.strings("topics")
            val ps = problems.filter { p -> topics(p).any { it in ts } }
            mapOf("round" to rd.s("round"), "score" to if (ps.isEmpty()) 0.0 else ps.count { solved(it.s("slug")!!) }.toDouble() / ps.size)
        }
        val grade = when { me >= 1900 -> "A"; me >= 1700 -> "B"; me >= 1550 -> "C"; else -> "D" }
        return mapOf("activity" to mapOf("cells" to cells), "recentSolved" to recent,
            "totals" to mapOf("byDifficulty" to byDiff, "solved" to problems.count { solved(it.s("slug")!!) }),
            "grade" to grade, "label" to "Rating $me", "roundReadiness" to readiness, "yourRating" to me)
    }

    private fun learning(company: String?): Map<String, Any?> {
        val ps = problems.filter { company == null || company in companiesOf(it) }
        val topicsOut = ps.flatMap { p -> topics(p).map { it to p } }.groupBy({ it.first }, { it.second }).map { (t, l) ->
            val slugs = l.map { it.s("slug")!! }.toSet()
            val obs = subs.filter { it.slug in slugs }
            val pass = obs.count { it.passed }
            mapOf("topic" to t, "pKnow" to (pass + 1.0) / (obs.size + 2.0), "observationCount" to obs.size)
        }
        return mapOf("yourRating" to yourRating(), "ratingHistory" to history(), "topics" to topicsOut, "company" to company)
    }

    private fun search(q: Req): List<Map<String, Any?>> {
        var ps = problems.asSequence()
        q.q("q")?.lowercase()?.takeIf { it.isNotBlank() }?.let { t -> ps = ps.filter { it.s("title")!!.lowercase().contains(t) || it.s("slug")!!.contains(t) } }
        q.q("topics")?.split(',')?.filter { it.isNotBlank() }?.takeIf { it.isNotEmpty() }?.let { ts -> ps = ps.filter { p -> topics(p).any { it in ts } } }
        q.q("solved")?.let { s -> ps = ps.filter { solved(it.s("slug")!!) == (s == "true") } }
        q.q("difficulty")?.let { d -> ps = ps.filter { it.s("difficulty").equals(d, true) } }
        q.q("ratingMin")?.toDoubleOrNull()?.let { lo -> ps = ps.filter { rating(it) >= lo } }
        q.q("ratingMax")?.toDoubleOrNull()?.let { hi -> ps = ps.filter { rating(it) <= hi } }
        q.q("company")?.let { c -> ps = ps.filter { c in companiesOf(it) } }
        if (q.q("recency") != null) ps = ps.filter { (it.d("lastAskedDaysAgo") ?: 999.0) <= 30 * (q.q("recency")!!.toDoubleOrNull() ?: 1.0) }
        val sorted = when (q.q("sort")) {
            "most_asked" -> ps.sortedByDescending { asks(it) }
            "rating" -> ps.sortedBy { rating(it) }
            else -> if (q.q("recency") != null) ps.sortedBy { it.d("lastAskedDaysAgo") ?: 999.0 } else ps
        }
        return sorted.take(q.qi("limit", 50)).map { item(it) }.toList()
    }

    private fun radar(q: Req): Map<String, Any?> {
        val now = System.currentTimeMillis()
        val maxAge = when (val a = q.q("age")) { null, "" -> 30.0; "all" -> Double.MAX_VALUE; else -> a.toDoubleOrNull() ?: 30.0 }
        var sel = posts.filter { (now - (it.d("postedAt") ?: 0.0)) / day <= maxAge }
        q.q("company")?.takeIf { it.isNotBlank() }?.let { c -> sel = sel.filter { it.s("company").equals(c, true) } }
        q.q("q")?.lowercase()?.takeIf { it.isNotBlank() }?.let { t -> sel = sel.filter { (it.s("title") + " " + it.s("snippet")).lowercase().contains(t) } }
        q.q("source")?.takeIf { it.isNotBlank() }?.let { s -> sel = sel.filter { it.s("source") == s } }
        sel = if (q.q("kind") == "mock") sel.filter { it.s("kind") == "mock" && (q.q("category") == null || it.s("category") == q.q("category")) }
              else sel.filter { it.s("kind") != "mock" }
        sel = if (q.q("sort") == "top") sel.sortedByDescending { it.a("problems").size } else sel.sortedByDescending { it.d("postedAt") }
        val mentions = sel.flatMap { it.strings("problems") }.groupingBy { it }.eachCount()
        val top = mentions.entries.sortedByDescending { it.value }.mapNotNull { (slug, n) ->
            bySlug[slug]?.let { mapOf("slug" to slug, "title" to it.s("title"), "solved" to solved(slug), "mentions" to n) }
        }
        val companies = watched.ifEmpty { posts.mapNotNull { it.s("company") }.distinct() }
        return mapOf(
            "items" to sel.take(q.qi("limit", 20)).map { p ->
                JsonObject(p - "ageDays").with("problems" to p.strings("problems").mapNotNull { s ->
                    bySlug[s]?.let { mapOf("slug" to s, "title" to it.s("title"), "solved" to solved(s)) }
                })
            },
            "sources" to sel.groupingBy { it.s("source") ?: "" }.eachCount().map { (k, v) -> mapOf("key" to k, "count" to v) },
            "companies" to companies, "topProblems" to top, "lastScanAt" to lastScan,
        )
    }

    /** The problems picked by the intel filters. */
    private fun intelSet(q: Req): List<JsonObject> {
        val cs = q.q("companies")?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() }.orEmpty()
        val diffs = q.q("difficulty")?.split(',')?.map { it.lowercase() }.orEmpty()
        val ts = q.q("topics")?.split(',')?.filter { it.isNotBlank() }.orEmpty()
        return problems.filter { p ->
            (cs.isEmpty() || companiesOf(p).any { it in cs }) &&
                (diffs.isEmpty() || p.s("difficulty")!!.lowercase() in diffs) &&
                (ts.isEmpty() || topics(p).any { it in ts }) &&
                (q.q("status") == null || (q.q("status") == "solved") == solved(p.s("slug")!!)) &&
                (q.q("idMin")?.toDoubleOrNull()?.let { (p.d("id") ?: 0.0) >= it } ?: true) &&
                (q.q("idMax")?.toDoubleOrNull()?.let { (p.d("id") ?: 0.0) <= it } ?: true) &&
                (q.q("acMin")?.toDoubleOrNull()?.let { (p.d("acRate") ?: 0.0) >= it } ?: true) &&
                (q.q("acMax")?.toDoubleOrNull()?.let { (p.d("acRate") ?: 0.0) <= it } ?: true)
        }
    }

    private fun intel(q: Req): Map<String, Any?> {
        val set = intelSet(q)
        val cs = q.q("companies")?.split(',')?.filter { it.isNotBlank() }.orEmpty()
        val all = problems.flatMap { topics(it) }.groupingBy { it }.eachCount()
        val mine = set.flatMap { topics(it) }.groupingBy { it }.eachCount()
        val topicRows = mine.map { (t, n) ->
            val share = n * 100.0 / set.size.coerceAtLeast(1)
            val base = (all[t] ?: 1) * 100.0 / problems.size
            mapOf("topic" to t, "enc" to n, "shareEnc" to "%.1f".format(share), "liftEnc" to "%.2f".format(share / base))
        }.sortedByDescending { it["enc"] as Int }
        val questions = set.sortedByDescending { asks(it) }.map { p ->
            mapOf("id" to p.d("id")?.toInt(), "title" to p.s("title"), "slug" to p.s("slug"), "difficulty" to p.s("difficulty"),
                "acRate" to p.d("acRate"), "solved" to solved(p.s("slug")!!), "asks" to asks(p))
        }
        val open = questions.filter { it["solved"] == false }
        val days = q.qi("days", 7).coerceIn(1, 30)
        val perDay = q.qi("perDay", 3).coerceIn(1, 10)
        val plan = (0 until days).map { d -> open.drop(d * perDay).take(perDay) }.filter { it.isNotEmpty() }.mapIndexed { i, l ->
            mapOf("day" to i + 1, "themes" to l.flatMap { x -> topics(bySlug[x["slug"]]!!) }.distinct().take(2), "problems" to l)
        }
        fun stats(l: List<JsonObject>, label: String): Map<String, Any?> {
            fun pct(d: String) = l.count { it.s("difficulty") == d } * 100.0 / l.size.coerceAtLeast(1)
            return mapOf("label" to label, "questions" to l.size, "easyPct" to pct("Easy"), "mediumPct" to pct("Medium"), "hardPct" to pct("Hard"),
                "medianAcRate" to l.mapNotNull { it.d("acRate") }.sorted().let { if (it.isEmpty()) null else it[it.size / 2] },
                "pctIdOver2000" to l.count { (it.d("id") ?: 0.0) > 2000 } * 100.0 / l.size.coerceAtLeast(1),
                "confidence" to if (l.size >= 15) "high" else if (l.size >= 6) "medium" else "low")
        }
        val summary = stats(set, cs.joinToString(", ").ifEmpty { "All companies" }) +
            mapOf("total" to set.size, "solved" to set.size - open.size, "unsolved" to open.size, "asks" to set.sumOf { asks(it) })
        val (newer, older) = set.partition { (it.d("lastAskedDaysAgo") ?: 999.0) <= 30 }
        fun share(l: List<JsonObject>, f: (JsonObject) -> Boolean) = l.count(f) * 100.0 / l.size.coerceAtLeast(1)
        val trend = mapOf("recentQuestions" to newer.size, "olderQuestions" to older.size,
            "difficulty" to listOf("Easy", "Medium", "Hard").map { d -> val r = share(newer) { it.s("difficulty") == d }; val o = share(older) { it.s("difficulty") == d }
                mapOf("difficulty" to d, "recentPct" to r, "olderPct" to o, "significant" to (abs(r - o) >= 20 && newer.size >= 5 && older.size >= 5)) },
            "topics" to mine.keys.map { t -> val r = share(newer) { t in topics(it) }; val o = share(older) { t in topics(it) }
                mapOf("topic" to t, "recentPct" to r, "olderPct" to o, "delta" to r - o, "significant" to (abs(r - o) >= 20 && newer.size >= 5 && older.size >= 5),
                    "confidence" to if (newer.size + older.size >= 15) "medium" else "low") }.sortedByDescending { abs(it["delta"] as Double) })
        val findings = listOfNotNull(
            topicRows.firstOrNull()?.let { mapOf("text" to "${it["topic"]} is the most asked topic here (${it["shareEnc"]}% of questions).") },
            mapOf("text" to "${open.size} of ${set.size} questions are still unsolved."),
        )
        if (q.q("pointsOnly") == "1") return mapOf("summary" to summary, "points" to questions.map { mapOf("id" to it["id"], "acRate" to it["acRate"], "solved" to it["solved"]) })
        return mapOf("summary" to summary, "scopeLabel" to (cs.joinToString(", ").ifEmpty { "All companies" }),
            "windowLabel" to (q.q("recency")?.let { "Last $it" } ?: "All time"), "topics" to topicRows,
            "questions" to questions.take(q.qi("limit", 200)), "findings" to findings, "plan" to mapOf("days" to plan),
            "baseline" to stats(problems, "All questions"), "trend" to trend)
    }

    /** The prediction view: which questions the chosen companies ask, profiled against the whole catalogue. */
    private fun model(q: Req): Map<String, Any?> {
        val started = System.nanoTime()
        val cs = q.q("companies")?.split(',')?.filter { it.isNotBlank() }.orEmpty()
        val minAsks = q.qi("minAsks", 2)
        fun asksIn(p: JsonObject) = p.o("companies").filterKeys { cs.isEmpty() || it in cs }.values.sumOf { it.toString().toDoubleOrNull() ?: 0.0 }
        val asked = problems.filter { asksIn(it) >= minAsks }
        val base = asked.size * 100.0 / problems.size
        val total = asked.sumOf { asksIn(it) }.coerceAtLeast(1.0)
        fun rows(l: List<JsonObject>) = l.sortedByDescending { asksIn(it) }.map { mapOf("label" to "${it.d("id")?.toInt()}. ${it.s("title")}", "slug" to it.s("slug"), "rate" to asksIn(it) * 100 / total) }
        fun median(x: List<Double>) = x.sorted().let { if (it.isEmpty()) null else it[it.size / 2] }
        fun group(label: String, l: List<JsonObject>): Map<String, Any?> {
            val hits = l.count { it in asked }
            val rate = if (l.isEmpty()) 0.0 else hits * 100.0 / l.size
            val half = if (l.isEmpty()) 0.0 else 196 * kotlin.math.sqrt(rate / 100 * (1 - rate / 100) / l.size)
            return mapOf("label" to label, "n" to l.size, "hits" to hits, "rate" to rate, "lo" to (rate - half).coerceAtLeast(0.0), "hi" to (rate + half).coerceAtMost(100.0))
        }
        val diffs = listOf("Easy", "Medium", "Hard")
        val byDiff = diffs.map { d -> group(d, problems.filter { it.s("difficulty") == d }) }
        val allTopics = problems.flatMap { topics(it) }.distinct()
        val byTopic = allTopics.map { t -> group(t, problems.filter { t in topics(it) }) }.sortedByDescending { it["rate"] as Double }
        val mixTopics = asked.flatMap { topics(it) }.groupingBy { it }.eachCount().entries.sortedByDescending { it.value }
            .map { (t, n) -> mapOf("label" to t, "n" to n, "share" to n * 100.0 / asked.size.coerceAtLeast(1)) }
        val recent = asked.filter { (it.d("lastAskedDaysAgo") ?: 999.0) <= 30 }
        val pairs = asked.flatMap { p -> topics(p).sorted().let { ts -> ts.flatMapIndexed { i, a -> ts.drop(i + 1).map { b -> "$a + $b" } } } }
            .groupingBy { it }.eachCount().entries.sortedByDescending { it.value }.take(8)
            .map { (pr, n) -> mapOf("pair" to pr, "questions" to n.toString(), "share" to n * 100.0 / asked.size.coerceAtLeast(1), "lift" to 1.0 + n.toDouble() / asked.size.coerceAtLeast(1)) }
        val level = when { asked.size >= 15 -> "high"; asked.size >= 8 -> "medium"; else -> "low" }
        return mapOf(
            "meta" to mapOf("scope" to cs.joinToString(", ").ifEmpty { "All companies" }, "companies" to cs, "recency" to q.q("recency"), "minAsks" to minAsks,
                "askedQuestions" to asked.size, "catalogSize" to problems.size, "baseRate" to base, "computeMs" to ((System.nanoTime() - started) / 1_000_000).toString()),
            "n" to problems.size, "positives" to asked.size,
            "profile" to mapOf("overall" to mapOf(
                "ac" to mapOf("p50" to median(asked.mapNotNull { it.d("acRate") })), "catalogAc" to mapOf("p50" to median(problems.mapNotNull { it.d("acRate") })),
                "id" to mapOf("p50" to median(asked.mapNotNull { it.d("id") })), "rating" to mapOf("p50" to median(asked.map { rating(it) }))),
                "byTopic" to byTopic.map { it + ("share" to (mixTopics.firstOrNull { m -> m["label"] == it["label"] }?.get("share") ?: 0.0)) + ("hitRate" to it["rate"]) }),
            "mix" to mapOf("difficulty" to diffs.associateWith { d -> asked.count { it.s("difficulty") == d } * 100.0 / asked.size.coerceAtLeast(1) }, "topics" to mixTopics),
            "predictability" to mapOf("level" to level, "coverage" to listOf(5, 10, 20).map { n -> mapOf("n" to n,
                "pct" to asked.sortedByDescending { asksIn(it) }.take(n).sumOf { asksIn(it) } * 100 / total) }),
            "heat" to mapOf("bands" to diffs, "rows" to allTopics.map { t -> mapOf("label" to t, "cells" to diffs.map { d ->
                val l = problems.filter { t in topics(it) && it.s("difficulty") == d }
                mapOf("n" to l.size, "rate" to if (l.isEmpty()) null else l.count { it in asked } * 100.0 / l.size) }) }),
            "pairs" to pairs,
            "model" to mapOf("likely" to rows(asked).take(15), "sleep" to rows(asked.filter { (it.d("lastAskedDaysAgo") ?: 0.0) > 60 }),
                "groups" to listOf(mapOf("title" to "Difficulty", "rows" to byDiff), mapOf("title" to "Topic", "rows" to byTopic))),
            "hot30" to rows(recent), "quiet" to rows(asked.filter { (it.d("lastAskedDaysAgo") ?: 0.0) > 180 }),
            "likelyUnsolved" to rows(asked.filter { !solved(it.s("slug")!!) }), "sleepers" to rows(problems.filter { it !in asked && (it.d("lastAskedDaysAgo") ?: 999.0) <= 30 }),
            "rules" to mapOf("baseRate" to base,
                "likely" to byTopic.filter { (it["rate"] as Double) > base }.map { mapOf("label" to it["label"], "n" to it["n"].toString(), "rate" to it["rate"], "safeLift" to (it["lo"] as Double) / base.coerceAtLeast(1e-9)) },
                "unlikely" to byTopic.filter { (it["rate"] as Double) < base }.map { mapOf("label" to it["label"], "n" to it["n"].toString(), "rate" to it["rate"], "safeLift" to (it["hi"] as Double) / base.coerceAtLeast(1e-9)) }),
            "caveats" to listOfNotNull(
                if (asked.size < 10) mapOf("text" to "Only ${asked.size} questions pass the threshold; treat the numbers as rough.", "good" to false) else null,
                mapOf("text" to "Counts come from the reports this server holds.", "good" to true)),
        )
    }

    companion object {
        const val START_RATING = 1500.0
        const val REVISE_AFTER_DAYS = 14
    }
}

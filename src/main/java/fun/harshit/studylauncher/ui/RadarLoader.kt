/*
 * Turns the radar filter states into a request path, loads it through Graph.api and writes the
 * parsed result into the caller's Compose states. loadRadarPosts is the entry point and builds
 * every URL through a local helper.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.MutableState
import `fun`.harshit.studylauncher.Graph
import `fun`.harshit.studylauncher.data.arr
import `fun`.harshit.studylauncher.data.str
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import java.net.URLEncoder
import java.util.concurrent.CancellationException

// Builds the URL from the filters, fetches, and splits the response into posts /
// top problems / sources / companies. On a fail it keeps the existing posts
// (or sets an empty list if there were none yet).
private fun encodeQueryValue(s: String): String = URLEncoder.encode(s, "UTF-8")

/** True when the string field [k] of [o] is "true". */
private fun flag(o: JsonElement, k: String): Boolean = str(o, k) == "true"

/**
 * Starts from the fixed path with limit=20 and appends a parameter only for non-default filters;
 * only company and query pass through encode. Example: company "a b", other filters empty, sort
 * "new" and mode not "mock" gives "/actions/interview-radar?limit=20&company=a+b".
 */
private fun buildUrl(
    encode: (String) -> String,
    company: MutableState<String>,
    query: MutableState<String>,
    source: MutableState<String>,
    sort: MutableState<String>,
    mode: MutableState<String>,
    category: MutableState<String>,
    age: String,
): String {
    var url = "/actions/interview-radar?limit=20"
    if (company.value.isNotEmpty()) url += "&company=" + encode(company.value)
    if (query.value.isNotEmpty()) url += "&q=" + encode(query.value)
    if (source.value.isNotEmpty()) url += "&source=" + source.value
    if (age.isNotEmpty()) url += "&age=" + age
    if (sort.value != "new") url += "&sort=" + sort.value
    // Category is sent only in mock mode, after kind=mock.
    if (mode.value == "mock") {
        var t = ""
        if (category.value.isNotEmpty()) t += "&category=" + category.value
        url += "&kind=mock" + t
    }
    return url
}

suspend fun loadRadarPosts(
    age: MutableState<String>,
    company: MutableState<String>,
    query: MutableState<String>,
    source: MutableState<String>,
    sort: MutableState<String>,
    mode: MutableState<String>,
    category: MutableState<String>,
    olderNote: MutableState<Boolean>,
    sourceCounts: MutableState<Map<String, Int>>,
    companies: MutableState<List<String>>,
    topProblems: MutableState<List<RadarProblem>?>,
    posts: MutableState<List<RadarPost>?>,
    error: MutableState<String?>,
) {
    try {
        // Every filter but age is read from the states at call time, so the retry below differs
        // from the first request only in its age value.
        fun build(a: String) = buildUrl(
            ::encodeQueryValue, company, query, source, sort, mode, category, a
        )
        val api = Graph.api
        var data = api.get(build(age.value))
        // Reset before any retry so a flag from an earlier load does not carry over.
        olderNote.value = false
        // Nothing in the chosen age window: retry over all ages and flag the older results.
        if (arr(data, "items").isEmpty() && age.value.isEmpty()) {
            val wider = api.get(build("all"))
            // The wider result replaces data only when it has items; otherwise the empty first
            // response is kept and olderNote stays false.
            if (arr(wider, "items").isNotEmpty()) {
                olderNote.value = true
                data = wider
            }
        }

        // Missing keys become "" and missing or non-numeric counts become 0; when two entries
        // share a key, associate keeps the last.
        val srcMap = arr(data, "sources").associate { s ->
            (str(s, "key") ?: "") to (str(s, "count")?.toIntOrNull() ?: 0)
        }
        sourceCounts.value = srcMap

        companies.value = arr(data, "companies").mapNotNull { (it as? JsonPrimitive)?.content }

        // Rows without a slug are dropped before take(6), so up to six valid problems survive.
        val topRows = arr(data, "topProblems").mapNotNull { p ->
            val slug = str(p, "slug") ?: return@mapNotNull null
            RadarProblem(
                slug = slug,
                title = str(p, "title") ?: "",
                solved = flag(p, "solved"),
                mentions = str(p, "mentions")?.toIntOrNull() ?: 0,
            )
        }
        topProblems.value = topRows.take(6)

        // Read once so every post's age is measured from the same instant; a postedAt 129,600,000
        // ms earlier is 1.5 days, stored as 1.
        val nowMs = System.currentTimeMillis()
        // Missing text fields default to "", while round and outcome stay null.
        val rows = arr(data, "items").map { p ->
            RadarPost(
                title = str(p, "title") ?: "",
                company = str(p, "company") ?: "",
                source = str(p, "sourceLabel") ?: (str(p, "source") ?: ""),
                round = str(p, "round"),
                url = str(p, "url") ?: "",
                problems = arr(p, "problems").mapNotNull { q ->
                    val slug = str(q, "slug") ?: return@mapNotNull null
                    RadarProblem(
                        slug = slug,
                        title = str(q, "title") ?: "",
                        solved = flag(q, "solved"),
                    )
                },
                // postedAt is in ms; whole days since posting, never negative.
                ageDays = str(p, "postedAt")?.toDoubleOrNull()?.let { postedMs ->
                    ((nowMs - postedMs) / 86_400_000.0).toInt().coerceAtLeast(0)
                },
                snippet = str(p, "snippet") ?: "",
                outcome = str(p, "outcome"),
                questions = arr(p, "questions").mapNotNull { (it as? JsonPrimitive)?.content }
                    .take(6),
            )
        }
        posts.value = rows
        // Cleared only after posts are written, so a successful load removes a message left by an
        // earlier failure.
        error.value = null
    } catch (e: Exception) {
        // Rethrown so coroutine cancellation stops the caller instead of showing as an error.
        if (e is CancellationException) throw e
        error.value = e.message
        // Posts stays null only until the first load finishes.
        if (posts.value == null) posts.value = emptyList()
    }
}

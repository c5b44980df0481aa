/*
 * Reads the interview-intel JSON payload leniently, turns its numeric points into summary
 * statistics and histogram curves, and renders labels, query strings and a Markdown report. The
 * j-prefixed accessors do all the reading, so absent or malformed fields become null, false or
 * empty lists rather than exceptions. parsePoints feeds weighted, and histModel builds bars, a
 * smoothed curve and a normal overlay from its result. The formatters share one rule: a null value
 * prints as "-".
 */
package `fun`.harshit.studylauncher.ui

import java.net.URLEncoder
import java.util.Locale

import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.exp
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sqrt

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

// Pure helpers for the LeetCode interview-intel feature: JSON navigation, formatting,
// the probability model for the histograms, and the company-name lookup.

// Probability of at least one hit in `m` independent draws with the given per-draw share:
// P = 1 - (1 - w)^m.
internal fun atLeastOne(share: Double, m: Int): Double {
    // Clamping keeps the result within 0..1. For example, share 0.2 and m 3 give 1 - 0.8^3 =
    // 0.488, and m 0 gives 0.
    val w = share.coerceIn(0.0, 1.0)
    return 1.0 - (1.0 - w).pow(m.toDouble())
}

/**
 * Locale.US fixes '.' as the decimal mark, so fnum(3.14159, 2) gives "3.14".
 */
internal fun fnum(v: Double?, digits: Int = 0): String =
    if (v == null) "-" else "%.${digits}f".format(Locale.US, v)

/**
 * Adds comma grouping, so 1234567 gives "1,234,567".
 */
internal fun inum(n: Int?): String = if (n == null) "-" else "%,d".format(Locale.US, n)

/**
 * Math.round rounds halves up, so 1234.5 gives "1,235".
 */
internal fun inum(n: Double?): String = if (n == null) "-" else "%,d".format(Locale.US, Math.round(n))

internal fun pct(v: Double?, digits: Int = 0): String = if (v == null) "-" else "${fnum(v, digits)}%"

// LeetCode problem link for a slug.
internal fun problemUrl(slug: String): String = "https://leetcode.com/problems/$slug/"

/**
 * "two-sum" becomes "Two Sum". Empty pieces from doubled or edge dashes are dropped.
 */
internal fun prettySlug(t: String): String =
    t.split("-").filter { it.isNotEmpty() }
        .joinToString(" ") { p -> p.replaceFirstChar { it.uppercase() } }

/**
 * Keyed by metric name; histModel reads only min and max from these configs.
 */
internal val IntelHists = mapOf(
    "id" to HistCfg("Question number", "Where in LeetCode's numbering they ask from.", 1.0, 4100.0, 25.0, 500.0, 25.0, 100.0, "", 0),
    "ac" to HistCfg("Acceptance rate", "Lower = trickier questions.", 0.0, 100.0, 1.0, 10.0, 0.5, 4.0, "%", 1),
    "rating" to HistCfg(
        "Contest difficulty rating",
        "Community rating (rating-fan), only for questions that appeared in a contest.",
        1000.0, 3600.0, 25.0, 300.0, 25.0, 100.0, "", 0,
    ),
)
/**
 * Curves are sampled at HIST_STEPS + 1 = 161 evenly spaced x positions from min to max inclusive.
 */
internal const val HIST_STEPS = 160

// Lenient JSON accessors: missing keys, wrong types and JSON null give null or an empty list.
internal fun JsonElement?.jget(k: String): JsonElement? = (this as? JsonObject)?.get(k)
/**
 * A non-array element, including null, yields an empty list.
 */
internal fun JsonElement?.jl(): List<JsonElement> = (this as? JsonArray) ?: emptyList()
internal fun JsonElement?.ja(k: String): List<JsonElement> = ((this as? JsonObject)?.get(k) as? JsonArray) ?: emptyList()
internal fun JsonElement?.jo(k: String): JsonObject? = (this as? JsonObject)?.get(k) as? JsonObject
/**
 * JsonNull is itself a JsonPrimitive whose content is "null", so it is excluded explicitly.
 */
internal fun JsonElement?.jtext(): String? = (this as? JsonPrimitive)?.takeUnless { it is JsonNull }?.content

internal fun JsonElement?.js(k: String): String? =
    ((this as? JsonObject)?.get(k) as? JsonPrimitive)?.takeUnless { it is JsonNull }?.content

/**
 * True only when the content is exactly "true", whether boolean or string; missing or anything
 * else gives false.
 */
internal fun JsonElement?.jb(k: String): Boolean = js(k) == "true"

/**
 * Reads the primitive's text, so numeric strings such as "3.5" parse; NaN and infinities become
 * null.
 */
internal fun JsonElement?.jd(k: String): Double? = js(k)?.toDoubleOrNull()?.takeIf { it.isFinite() }

/**
 * Truncates toward zero, so 2.9 gives 2.
 */
internal fun JsonElement?.ji(k: String): Int? = jd(k)?.toInt()

internal fun JsonElement?.jn(): Double? =
    (this as? JsonPrimitive)?.takeUnless { it is JsonNull }?.content?.toDoubleOrNull()?.takeIf { it.isFinite() }

// The same accessors called with the element first.
@JvmName("jsOf")
internal fun js(e: JsonElement?, k: String): String? = e.js(k)
@JvmName("jdOf")
internal fun jd(e: JsonElement?, k: String): Double? = e.jd(k)
@JvmName("joOf")
internal fun jo(e: JsonElement?, k: String): JsonObject? = e.jo(k)
@JvmName("jaOf")
internal fun ja(e: JsonElement?, k: String): List<JsonElement> = e.ja(k)
@JvmName("jbOf")
internal fun jb(e: JsonElement?, k: String): Boolean = e.jb(k)
@JvmName("jiOf")
internal fun ji(e: JsonElement?, k: String): Int? = e.ji(k)
@JvmName("jtextOf")
internal fun jtext(e: JsonElement?): String? = e.jtext()
@JvmName("fnumOf")
internal fun Double?.fnum(digits: Int = 0): String = fnum(this, digits)
@JvmName("inumOf")
internal fun Double?.inum(): String = inum(this)

/**
 * Keeps the object's key order.
 */
internal fun JsonElement?.jentries(): List<Pair<String, JsonElement>> =
    (this as? JsonObject)?.entries?.map { Pair(it.key, it.value) } ?: emptyList()

/**
 * Entries that are not arrays, or whose first two items are not both finite numbers, are skipped:
 * [[1,2],[3,"x"]] gives [(1,2)].
 */
internal fun parsePoints(el: JsonElement?): List<Pair<Double, Double>> =
    el.jl().mapNotNull { pt ->
        val pair = pt.jl()
        val x = pair.getOrNull(0).jn()
        val y = pair.getOrNull(1).jn()
        if (x != null && y != null) Pair(x, y) else null
    }

internal fun weighted(points: List<Pair<Double, Double>>, useEnc: Boolean): Weighted {
    // Without useEnc every point weighs 1; points with weight zero or below are dropped before any
    // statistic.
    val pts = points.map { Pair(it.first, if (useEnc) it.second else 1.0) }.filter { it.second > 0.0 }
    val total = pts.sumOf { it.second }
    // Empty input returns zeros here, which also keeps sorted[0] below from failing.
    if (total <= 0.0) return Weighted(pts, 0.0, 0.0, 0.0, 0.0)
    val mean = pts.sumOf { it.first * it.second } / total
    // Population variance, dividing by the total weight.
    val variance = pts.sumOf { (it.first - mean).pow(2) * it.second } / total
    // Weighted median; when the running weight lands exactly on half, average with the next value.
    val sorted = pts.sortedBy { it.first }
    var cum = 0.0
    var median = sorted[0].first
    for ((i, p) in sorted.withIndex()) {
        cum += p.second
        // The 1e-9 tolerance absorbs rounding in the running sum. Example: values 1, 2, 3, 4 each
        // weighing 1 reach exactly half at 2, so the median is (2 + 3) / 2 = 2.5.
        if (cum >= total / 2.0 - 1e-9) {
            if (abs(cum - total / 2.0) < 1e-9 && i + 1 < sorted.size) {
                median = (p.first + sorted[i + 1].first) / 2.0
            } else median = p.first
            break
        }
    }
    return Weighted(pts, total, mean, sqrt(variance), median)
}

// Weighted KDE, per-bin bar shares and a single-normal overlay over the configured range.
internal fun histModel(cfg: HistCfg, bin: Double, smooth: Double, points: List<Pair<Double, Double>>, useEnc: Boolean): HistModel {
    val w = weighted(points, useEnc)
    // At least one bin. Range 0..100 with bin 30 gives ceil(3.33) = 4 bins.
    val nb = max(1, ceil((cfg.max - cfg.min) / bin).toInt())
    val histBars = DoubleArray(nb)
    for ((x, ww) in w.pts) {
        // Out-of-range values are clamped into the first or last bin. With range 0..100 and bin 1,
        // x = 100 maps to index 100 and lands in bin 99.
        var i = floor((x - cfg.min) / bin).toInt()
        if (i < 0) i = 0
        if (i > nb - 1) i = nb - 1
        // Bars are weight shares and sum to 1 when any point has weight.
        histBars[i] += ww / (if (w.total > 0.0) w.total else 1.0)
    }
    val step = (cfg.max - cfg.min) / HIST_STEPS
    // The bandwidth floor avoids dividing by zero when smooth is 0.
    val h = max(bin * smooth, 1e-6)
    val kde = DoubleArray(HIST_STEPS + 1)
    if (w.total > 0.0) {
        // Beyond six bandwidths the Gaussian factor is below exp(-18), so only grid points inside
        // this radius are updated.
        val radius = 6.0 * h
        // Multiplying the normalised density by bin puts the curve in the same units as a bar's
        // share.
        val norm = 1.0 / (sqrt(2.0 * PI) * (w.total * h)) * bin
        for ((v, ww) in w.pts) {
            // Grid index bounds are clamped to 0..HIST_STEPS.
            val a = max(0, ceil((v - radius - cfg.min) / step).toInt())
            val b = min(HIST_STEPS, floor((v + radius - cfg.min) / step).toInt())
            var i = a
            while (i <= b) {
                val xx = cfg.min + i * step
                val z = (xx - v) / h
                kde[i] += exp(-0.5 * z * z) * ww * norm
                i++
            }
        }
    }
    val curve = (0..HIST_STEPS).map { i -> Pair(cfg.min + i * step, kde[i]) }
    val initCurve = (0..HIST_STEPS).map { i ->
        val xx = cfg.min + i * step
        // The overlay uses the weighted mean and sd; it is flat zero when sd is 0, such as for one
        // point or identical values.
        val y = if (w.sd > 0.0) exp(-0.5 * ((xx - w.mean) / w.sd).pow(2.0)) / (w.sd * sqrt(2.0 * PI)) else 0.0
        Pair(xx, y * bin)
    }
    return HistModel(w, histBars, curve, initCurve)
}

// Formats [[slug, count], ...] as "Company n, ..."; empty when fewer than two entries parse.
internal fun companiesAsks(el: JsonElement?, names: Map<String, String> = emptyMap()): String {
    // Counts are rounded, so [["google",3.4],["facebook",2]] gives "Google 3, Meta 2".
    val asks = el.jl().mapNotNull { entry ->
        val pair = entry.jl()
        val slug = pair.getOrNull(0).jtext()
        val count = pair.getOrNull(1).jn()
        if (slug != null && count != null) Pair(slug, count) else null
    }
    return if (asks.size < 2) "" else asks.joinToString(", ") { (slug, count) ->
        "${companyLabel(slug, names)} ${Math.round(count)}"
    }
}

/**
 * Maps recency bucket codes "1" to "4" to text; any other code gives null.
 */
internal fun bucketLabel(b: String?): String? = when (b) {
    "1" -> "last 30 days"
    "2" -> "1-3 months ago"
    "3" -> "3-6 months ago"
    "4" -> "6+ months ago"
    else -> null
}

internal fun companyLabel(slug: String, names: Map<String, String> = emptyMap()): String {
    // A non-blank supplied name takes precedence over the built-in label.
    names[slug]?.takeIf { it.isNotBlank() }?.let { return it }
    return if (slug == "facebook") "Meta" else prettySlug(slug)
}

/**
 * Position of v within lo..hi, clamped: 50 in 0..200 gives 0.25. An empty or inverted range gives
 * 0.
 */
internal fun fracOf(v: Double, lo: Double, hi: Double): Double =
    if (hi <= lo) 0.0 else ((v - lo) / (hi - lo)).coerceIn(0.0, 1.0)

/**
 * Null and values between 0.8 and 1.25 give 0; 1.1 gives 0, and 1.3 gives 1.
 */
internal fun liftClass(l: Double?): Int = when {
    l == null -> 0
    l >= 1.25 -> 1
    l <= 0.8 -> -1
    else -> 0
}

internal fun intelModelQuery(companies: List<String>, window: String, minAsks: Int): String = buildString {
    // At most eight companies, each form-URL-encoded and joined by commas; the parameter is left
    // out when the list is empty.
    if (companies.isNotEmpty()) append("companies=").append(companies.take(8).joinToString(",") { URLEncoder.encode(it, "UTF-8") }).append('&')
    append("recency=").append(window).append('&')
    // minAsks is clamped, so 0 is sent as 1 and 15 as 10.
    append("minAsks=").append(minAsks.coerceIn(1, 10))
}

internal fun intelReportMarkdown(d: JsonElement?): String {
    // Ordered by "enc" descending, with missing values treated as 0, then the top ten are kept.
    val topics = d.ja("topics").sortedByDescending { it.jd("enc") ?: 0.0 }
        .take(10)
        .map { "- ${prettySlug(it.js("topic").orEmpty())}: ${it.js("shareEnc")}% (${it.js("liftEnc") ?: "-"}x vs others)" }
    // A missing "solved" counts as unsolved; the first 15 are taken in payload order.
    val unsolved = d.ja("questions").filterNot { it.jb("solved") }.take(15).map {
        "- ${it.js("id")}. ${it.js("title")} (${it.js("difficulty")}, ${it.js("acRate")}%)"
    }
    // A missing plan gives an empty list and a "0-day plan" heading.
    val plan = d.jo("plan").ja("days")
    return buildList {
        add("# Interview report: ${d.js("scopeLabel").orEmpty()} (${d.js("windowLabel").orEmpty()})")
        add("")
        add("## Key findings")
        d.ja("findings").forEach { add("- ${it.js("text").orEmpty()}") }
        add("")
        add("## Top topics")
        addAll(topics)
        add("")
        add("## Unsolved, most asked")
        addAll(unsolved)
        add("")
        add("## ${plan.size}-day plan")
        plan.forEach {
            // Each day's themes are joined with " + " and its problems with "; ".
            add("- Day ${it.js("day")} (${it.ja("themes").joinToString(" + ") { th -> prettySlug(th.jtext().orEmpty()) }}): ${it.ja("problems").joinToString("; ") { p -> "${p.js("id")}. ${p.js("title")}" }}")
        }
    }.joinToString("\n")
}

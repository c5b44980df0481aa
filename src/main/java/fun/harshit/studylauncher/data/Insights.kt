package `fun`.harshit.studylauncher.data

import java.time.OffsetDateTime

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

private val METRIC_KNOWN = setOf("id", "label", "description", "unit", "current", "history", "calibrationStatus", "scatter")

/** Change of the current value over [days] days, within the history. */
fun RatingMetric.change(days: Int): Double? {
    val cur = current ?: return null
    if (history.isEmpty() || times.size != history.size) return null
    // Without any timestamp there is nothing to compare against.
    if (times.none { it != 0L }) return null
    // Int days times a Long stays Long, so large spans don't overflow; 7 days is 604,800,000 ms.
    val cutoff = System.currentTimeMillis() - days * 86_400_000L
    // Newest point at/before the cutoff; falls back to the oldest point.
    val idx = times.indexOfLast { it in 1..cutoff }.takeIf { it >= 0 } ?: 0
    val past = history.getOrNull(idx) ?: return null
    return cur - past
}

/** Score delta (×32) if failed with solve-probability [p]. */
fun eloIfFailed(p: Double?): Int? = p?.let { -Math.round(32 * it).toInt() }

/** Score delta (×32) if solved with solve-probability [p]. */
fun eloIfSolved(p: Double?): Int? = p?.let { Math.round((1 - it) * 32).toInt() }

/** A history point's epoch-ms — accepts both numeric values and ISO-8601 strings. */
fun histAtMs(e: JsonElement): Long {
    // A missing or unparseable time gives 0, which change() treats as no timestamp.
    val s = str(e, "at") ?: return 0L
    return s.toDoubleOrNull()?.toLong()
        ?: runCatching { OffsetDateTime.parse(s).toInstant().toEpochMilli() }.getOrNull()
        ?: 0L
}

internal fun metricsOf(ls: JsonElement?) = arr(ls, "metrics").mapNotNull { m ->
    (m as? JsonObject)?.let { obj ->
        str(m, "id")?.let { id ->
            val histPoints = arr(m, "history").mapNotNull {
                (dbl(it, "value") ?: (it as? JsonPrimitive)?.content?.toDoubleOrNull())?.let { v -> histAtMs(it) to v }
            }
            RatingMetric(id, str(m, "label") ?: id, str(m, "description").orEmpty(),
                str(m, "unit").orEmpty(), dbl(m, "current"),
                histPoints.map { it.second }, histPoints.map { it.first }, str(m, "calibrationStatus"),
                // Keys outside METRIC_KNOWN become labeled details.
                obj.entries.filter { it.key !in METRIC_KNOWN }.mapNotNull { (key, el) ->
                    val p = el as? JsonPrimitive ?: return@mapNotNull null
                    // JsonNull is itself a JsonPrimitive, so it must be dropped here.
                    if (p is JsonNull) return@mapNotNull null
                    // For example, "solveRate" becomes "Solve rate".
                    val label = key.replace(Regex("([a-z])([A-Z])"), "$1 $2").lowercase()
                        .replaceFirstChar { it.uppercase() }
                    // For example, 12.34 becomes "12", 3.0 becomes "3" and 2.46 becomes "2.5".
                    // Non-numeric text is kept as is.
                    val value = p.content.toDoubleOrNull()?.let { n ->
                        if (kotlin.math.abs(n) >= 10 || n == Math.rint(n)) Math.round(n).toString()
                        else "%.1f".format(n)
                    } ?: p.content
                    label to value
                },
                // (time in epoch-ms, title slug, factor) points.
                arr(m, "scatter").mapNotNull {
                    dbl(it, "factor")?.let { f -> Triple(histAtMs(it), str(it, "titleSlug").orEmpty(), f) }
                },
            )
        }
    }
}

/** Replaces dashes and underscores with spaces for display. */
internal fun pretty(s: String) = s.replace('-', ' ').replace('_', ' ')

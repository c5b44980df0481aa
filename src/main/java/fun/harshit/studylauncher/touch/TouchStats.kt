package `fun`.harshit.studylauncher.touch

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.floatOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.longOrNull
import kotlin.math.hypot

/** Per-trial measures of a session's injected gestures, from its producer records (injector.jsonl). */
object TouchStats {
    /** One trial: how long, how far, how fast at release, how many samples, how late the scheduler was. */
    data class TrialMetrics(
        val trialId: String,
        val durationMs: Long,
        val displacementPx: Float,
        val releaseSpeedPxPerS: Float,
        val samples: Int,
        val maxLatenessMs: Int,
    )

    private fun JsonObject.str(k: String) = (this[k] as? JsonPrimitive)?.contentOrNull
    private fun JsonObject.obj(k: String) = this[k] as? JsonObject

    /** The trials of [producerLines] (records without a trialId group under their requestId). */
    fun trials(producerLines: List<String>): List<TrialMetrics> {
        val recs = producerLines.mapNotNull { l -> runCatching { Json.parseToJsonElement(l).jsonObject }.getOrNull() }
        return recs.groupBy { it.str("trialId") ?: it.str("requestId") ?: "" }.mapNotNull { (id, rs) ->
            // (time ns, x, y) of each constructed event, in order.
            val pts = rs.filter { it.str("captureStage") == "constructed_event" }.mapNotNull { r ->
                val e = r.obj("payload")?.obj("effective") ?: return@mapNotNull null
                val p = (e["pointers"] as? JsonArray)?.firstOrNull() as? JsonObject ?: return@mapNotNull null
                Triple((e["eventTimeNanos"] as? JsonPrimitive)?.longOrNull ?: 0L,
                    (p["x"] as? JsonPrimitive)?.floatOrNull ?: 0f, (p["y"] as? JsonPrimitive)?.floatOrNull ?: 0f)
            }
            if (pts.isEmpty()) return@mapNotNull null
            val last = pts.last()
            val prev = pts.getOrNull(pts.size - 2)
            val dtS = if (prev != null) (last.first - prev.first) / 1e9f else 0f
            val lateness = rs.filter { it.str("captureStage") == "injection_call" }
                .mapNotNull { (it.obj("payload")?.get("latenessNs") as? JsonPrimitive)?.longOrNull }
            TrialMetrics(
                id,
                (last.first - pts.first().first) / 1_000_000,
                hypot(last.second - pts.first().second, last.third - pts.first().third),
                if (prev != null && dtS > 0f) hypot(last.second - prev.second, last.third - prev.third) / dtS else 0f,
                pts.size,
                ((lateness.maxOrNull() ?: 0L) / 1_000_000).toInt(),
            )
        }
    }

    /** One line per measure over [ms]: min, median and max. */
    fun summary(ms: List<TrialMetrics>): String {
        if (ms.isEmpty()) return "No trials with constructed events."
        fun <T : Comparable<T>> line(name: String, of: (TrialMetrics) -> T): String {
            val v = ms.map(of).sorted()
            return "$name: min ${v.first()}, median ${v[v.size / 2]}, max ${v.last()}"
        }
        return listOf(
            "${ms.size} trial(s)",
            line("duration ms") { it.durationMs },
            line("displacement px") { it.displacementPx },
            line("release speed px/s") { it.releaseSpeedPxPerS },
            line("samples") { it.samples },
            line("scheduler lateness ms") { it.maxLatenessMs },
        ).joinToString("\n")
    }
}

package `fun`.harshit.studylauncher

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.put

/** Turns location fixes into a single `location.visit` row per confirmed stay.
 *
 *  Semantics:
 *   - a fix joins the OPEN visit when the centroid (plain coordinate means over the
 *     window) is within `max(100, accuracy)` metres of the new fix AND the gap since the
 *     newest fix is ≤ 90 min;
 *   - only a visit of at least two fixes lasting ≥ 20 min is emitted;
 *   - an open (still accumulating) visit is never force-closed — `flush` closes it only
 *     once the newest fix is > 90 min old. The OPEN buffer is what survives process death
 *     ([open]/[restore], serialised with [encodeOpen]/[decodeOpen]).
 *
 *  Pure arithmetic — no Android. All time is the caller's epoch millis.
 *
 *  A visit carries the label of the nearest known place whose radius (at least 60 m)
 *  contains its centroid, if any. */
class VisitDetector(
  private val places: List<KnownPlace>,
) {

  private var samples = mutableListOf<LocSample>()

  fun feed(s: LocSample): Visit? {
    // Rejecting a fix neither opens nor closes a visit, and never splits one — a burst
    // of garbage fixes between two stable ones yields ONE row.
    if (s.accuracyM > BAD_ACCURACY) return null
    if (samples.isEmpty()) { samples.add(s); return null }
    val (clat, clon) = center()
    val gapOk = s.ts - samples.last().ts <= MAX_GAP_MS
    // The centroid is taken before the new fix is added, so a fix that has moved cannot pull the
    // centre toward itself. The radius follows the new fix's accuracy: a 150 m fix is tested
    // against 150 m.
    val sameSpot = Geo.meters(clat, clon, s.lat, s.lon) <= radius(s)
    if (gapOk && sameSpot) { samples.add(s); return null }
    // The open visit just ended (big gap, or the person moved). Close it if it qualified.
    val closed = close()
    // The fix that ended the visit becomes the first sample of the next buffer rather than being
    // lost.
    samples.add(s)
    return closed
  }

  /** Periodic poll — closes a visit whose last fix is older than MAX_GAP_MS. */
  fun flush(now: Long): Visit? {
    if (samples.isEmpty() || now - samples.last().ts <= MAX_GAP_MS) return null
    return close()
  }

  /** The open (still accumulating) buffer. */
  fun open(): List<LocSample> = samples.toList()

  fun restore(saved: List<LocSample>) { samples = saved.toMutableList() }

  /** Centroid = plain coordinate means (these are centroids of tens of metres, never long
   *  distances — no averaging-across-±180° hazard). */
  private fun center(): Pair<Double, Double> =
    samples.sumOf { it.lat } / samples.size to samples.sumOf { it.lon } / samples.size

  private fun close(): Visit? {
    // A visit that falls short is dropped without emitting anything. With 1_200_000 ms = 20 min,
    // fixes at 10:00 and 10:19 produce nothing.
    if (samples.size < 2 || samples.last().ts - samples.first().ts < MIN_DWELL_MS) {
      samples = mutableListOf(); return null
    }
    val (lat, lon) = center()
    val nearest = places
      .filter { Geo.meters(it.lat, it.lon, lat, lon) <= maxOf(it.radiusM, 60) }
      .minByOrNull { Geo.meters(it.lat, it.lon, lat, lon) }
    val v = Visit(
      startMs = samples.first().ts,
      endMs = samples.last().ts,
      lat = lat,
      lon = lon,
      accuracyM = samples.maxOf { it.accuracyM },
      label = nearest?.label,
      samples = samples.size,
    )
    samples = mutableListOf()
    return v
  }

  /** Dynamic radius: `max(100, accuracy)` — an inaccurate fix widens the radius instead of
   *  splitting the visit. */
  private fun radius(s: LocSample): Double = maxOf(100.0, s.accuracyM.toDouble())

  // -- persistence codec for the open buffer --------------------------------------------

  /** Decode the persisted open buffer. Lenient: a corrupt blob is indistinguishable from
   *  no buffer (the user simply loses the not-yet-closed stay, never a closed visit). */
  fun decodeOpen(s: String?): List<LocSample> = runCatching {
    (Json.parseToJsonElement(s ?: "[]") as JsonArray).mapNotNull { el ->
      val o = el as? JsonObject ?: return@mapNotNull null
      fun d(k: String) = (o[k] as? JsonPrimitive)?.contentOrNull?.toDoubleOrNull()
      LocSample(
        ts = d("t")?.toLong() ?: return@mapNotNull null,
        lat = d("a") ?: return@mapNotNull null,
        lon = d("o") ?: return@mapNotNull null,
        accuracyM = (d("c") ?: 100.0).toFloat(),
      )
    }
  }.getOrDefault(emptyList())

  fun encodeOpen(): String = JsonArray(
    samples.map { s ->
      buildJsonObject {
        put("t", s.ts); put("a", s.lat); put("o", s.lon); put("c", s.accuracyM)
      }
    }
  ).toString()

  /** The `location.visit` event for a closed visit. */
  fun event(v: Visit, epoch: Int): SyncEvent = eventFor(v, epoch)

  companion object {
    const val MIN_DWELL_MS = 1_200_000L      // minimum dwell for a visit to be emitted
    const val MAX_GAP_MS = 5_400_000L        // maximum gap between fixes of one visit
    const val BAD_ACCURACY = 200f            // fixes with accuracy > 200 m are dropped

    fun eventFor(v: Visit, epoch: Int): SyncEvent {
      val payload = buildJsonObject {
        // With no matching place, the subject falls back to "visit" and the label key is omitted
        // entirely.
        put("subject", v.label ?: "visit")
        v.label?.let { put("label", it) }
        put("start", SyncRows.iso(v.startMs))
        put("end", SyncRows.iso(v.endMs))
        // Integer division truncates, so 29 min 59 s reports 29.
        put("dwell_minutes", ((v.endMs - v.startMs) / 60000).toInt())
        // Coordinates rounded to 5 decimals
        put("lat", Math.round(v.lat * 100000.0) / 100000.0)
        put("lon", Math.round(v.lon * 100000.0) / 100000.0)
        put("accuracy_m", v.accuracyM.toDouble())
        put("samples", v.samples)
      }
      // The key is built from the start time and the latitude truncated toward zero (51.9 gives
      // 51), so re-emitting the same visit yields the same key.
      val key = SyncRows.key("visit", v.startMs.toString(), v.lat.toInt().toString(), epoch)
      return SyncEvent("location.visit", payload, v.endMs, key)
    }
  }
}

/*
 * Reads four JSON-lines logs (producer, receiver, input devices, outcomes), keeps the records of
 * one trial and turns them into event lists. It then compares every field across a physical
 * reference profile, the requested plan, the producer-built events and the receiver-observed
 * events. build does all the work: it parses the logs, re-bases times to each trace's first event
 * and shifts the reference by a translation if one applies. It then appends one Row per field
 * through listRow, perEvent or lookupRow, and each of these passes its four values through layer
 * to pick a Status. The rows feed five independent conclusions, the history metrics and a one-line
 * statement. Everything is rendered as Markdown and returned in a Report together with the notes
 * collected along the way.
 */
package `fun`.harshit.studylauncher.touch

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.floatOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.longOrNull
import java.util.Locale
import kotlin.math.abs
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min

/**
 * Compares a physical reference trace, the requested plan, the producer-constructed events and the
 * receiver-observed events field by field, and renders the result as a Markdown report.
 */
object TouchCompare {

    // ---- thresholds: report settings, not physical facts ----
    const val LATENESS_TOLERANCE_MS = 2.0
    const val TIMING_TOLERANCE_MS = 1.0
    /**
     * TOL_GEOM is used through geomCmp for the precisions and the seven non-position axes. TOL_POS
     * is used for positions, displacements and every value inside the sample-stream diff. Example:
     * 0.5f against 0.50005f differs by about 5e-5, which is within TOL_GEOM.
     */
    private const val TOL_GEOM = 1e-4
    private const val TOL_POS = 1e-3

    /**
     * smFromJson reads exactly these nine keys from JSON, smOf fills them from a PointerSpec, and
     * diff compares them per sample, so adding a key here widens all three.
     */
    private val KEYS = listOf("x", "y", "pressure", "size", "touchMajor", "touchMinor", "toolMajor", "toolMinor", "orientation")

    // Comparators answer 0 = exact, 1 = within tolerance, 2 = differs.
    private val icmp: (Int, Int) -> Int = { a, b -> if (a == b) 0 else 2 }
    private val scmp: (String, String) -> Int = { a, b -> if (a == b) 0 else 2 }

    /** A float, either plain or as an object carrying a Float32 bit pattern or a value. */
    private fun JsonElement?.floatOf(): Float? {
        if (this == null || this is JsonNull) return null
        if (this is JsonObject) {
            // Bit-pattern path. Example: "0x3F800000" parses to 1065353216, toInt keeps the low 32
            // bits and intBitsToFloat gives 1.0f. An unparseable hex string returns null and does
            // not fall back to "value".
            val hex = (this["float32BitsHex"] as? JsonPrimitive)?.takeIf { it !is JsonNull }?.contentOrNull
            if (hex != null) {
                return hex.removePrefix("0x").toLongOrNull(16)?.let { java.lang.Float.intBitsToFloat(it.toInt()) }
            }
            return (this["value"] as? JsonPrimitive)?.takeIf { it !is JsonNull }?.floatOrNull
        }
        return (this as? JsonPrimitive)?.floatOrNull
    }

    /**
     * Accepts a bare primitive or an object holding one under "value". When the numeric read
     * fails, it parses the content text instead. JsonNull, arrays, and objects without a usable
     * value give null.
     */
    private fun JsonElement?.int(): Int? {
        if (this == null || this is JsonNull) return null
        val p = when (this) {
            is JsonObject -> (this["value"] as? JsonPrimitive)?.takeIf { it !is JsonNull } ?: return null
            is JsonPrimitive -> this
            else -> return null
        }
        return p.intOrNull ?: p.contentOrNull?.toIntOrNull()
    }

    /**
     * Same lookup as int() but for 64-bit values, which nanosecond times such as eventTimeNanos
     * need because they exceed Int.
     */
    private fun JsonElement?.lg(): Long? {
        if (this == null || this is JsonNull) return null
        val p = when (this) {
            is JsonObject -> (this["value"] as? JsonPrimitive)?.takeIf { it !is JsonNull } ?: return null
            is JsonPrimitive -> this
            else -> return null
        }
        return p.longOrNull ?: p.contentOrNull?.toLongOrNull()
    }

    /**
     * Unlike lg(), reads only a primitive directly under key and does not unwrap {"value": ...}
     * objects. It is used for the receiver's wall-clock sort keys.
     */
    private fun JsonObject.long(key: String): Long? {
        val p = (this[key] as? JsonPrimitive)?.takeIf { it !is JsonNull } ?: return null
        return p.longOrNull ?: p.contentOrNull?.toLongOrNull()
    }

    private fun JsonObject.obj(key: String): JsonObject? = this[key] as? JsonObject

    /**
     * Returns the content of a string or numeric primitive. A missing key, JsonNull or a
     * non-primitive gives null.
     */
    private fun JsonObject.str(key: String): String? =
        (this[key] as? JsonPrimitive)?.takeIf { it !is JsonNull }?.contentOrNull

    /**
     * Convenience overload that fixes the reference to TouchProfiles.fold6Tap and passes no
     * reference device, so build falls back to a default-constructed ReferenceDevice.
     */
    fun build(
        producerLines: List<String>,
        receiverLines: List<String>,
        inputDevices: List<String>,
        outcomes: List<String>,
        trialId: String?,
    ): Report = build(producerLines, receiverLines, inputDevices, outcomes, TouchProfiles.fold6Tap, null, trialId)

    /**
     * Each input list holds one JSON object per line. Rows are appended in a fixed order, and
     * later sections look rows up by exact field label or by label prefix, so renaming a field
     * string here changes the conclusions, not just the table.
     */
    fun build(
        producerLines: List<String>,
        receiverLines: List<String>,
        inputDevices: List<String> = emptyList(),
        outcomes: List<String> = emptyList(),
        reference: PhysicalProfile = TouchProfiles.fold6Tap,
        referenceDevice: ReferenceDevice? = null,
        trialId: String? = null,
    ): Report {
        // Result of one diff run. missing and extra are the size surplus of the first or second
        // stream, and different counts aligned positions that differ beyond tolerance.
        // notComparable counts individual key values absent on either side, maxDtNs is the largest
        // aligned time gap, and exact requires identical bits, times and lengths.
        class SD(
            val missing: Int,
            val extra: Int,
            val different: Int,
            val notComparable: Int,
            val maxDtNs: Long,
            val exact: Boolean,
        )

        // A record belongs to the trial unless it names another one.
        fun trialOk(record: JsonObject): Boolean {
            /**
             * When build is called with no trialId, every parsed record passes.
             */
            if (trialId != null) {
                val id = record.str("trialId")
                if (id != null && id != trialId) return false
            }
            return true
        }

        fun stage(records: List<JsonObject>, name: String): List<JsonObject> =
            records.filter { it.str("captureStage") == name }

        // Last event time minus first. Fewer than two events, or a null time at either end, gives
        // null rather than zero. Example: relative times 0 and 62_000_000 ns give 62 ms.
        fun dur(evs: List<Ev>): Long? {
            if (evs.size < 2) return null
            val last = evs.last().tNs ?: return null
            val first = evs.first().tNs ?: return null
            return last - first
        }

        // Straight-line distance between the current samples of the first and last events.
        // Example: (100,200) to (103,204) gives hypot(3,4) = 5.0. A single event or any missing
        // coordinate gives null.
        fun disp(evs: List<Ev>): Double? {
            val a = evs.firstOrNull()?.cur
            val b = evs.lastOrNull()?.cur
            val x0 = a?.f?.get("x")
            val y0 = a?.f?.get("y")
            val x1 = b?.f?.get("x")
            val y1 = b?.f?.get("y")
            return if (x0 != null && y0 != null && x1 != null && y1 != null && evs.size >= 2) {
                hypot((x1 - x0).toDouble(), (y1 - y0).toDouble())
            } else {
                null
            }
        }

        // Sample-by-sample comparison of two flattened streams, in order.
        fun diff(tolNs: Long, a: List<Sm>, b: List<Sm>): SD {
            // Samples are paired by index only, so one dropped sample early shifts every later
            // pair, and all of them can count as different. The surplus of the longer list becomes
            // missing or extra.
            val n = min(a.size, b.size)
            var different = 0
            var notComparable = 0
            var maxDt = 0L
            var exact = true
            for (i in 0 until n) {
                val ta = a[i].tNs
                val tb = b[i].tNs
                var differs = false
                // A time gap counts only when both times are known; a null time neither marks the
                // pair different nor breaks exactness.
                if (ta != null && tb != null) {
                    val dt = abs(ta - tb)
                    maxDt = max(maxDt, dt)
                    if (dt != 0L) exact = false
                    differs = dt > tolNs
                }
                for (k in KEYS) {
                    val fa = a[i].f[k]
                    val fb = b[i].f[k]
                    // notComparable counts per key, so a sample with all nine values absent on one
                    // side adds nine.
                    if (fa == null || fb == null) {
                        notComparable++
                        continue
                    }
                    // Any bit difference clears exact, including -0.0 against 0.0. The pair counts
                    // as different only when fcmp with TOL_POS returns 2, which includes any NaN.
                    if (fa.toRawBits() != fb.toRawBits()) {
                        exact = false
                        if (fcmp(TOL_POS)(fa, fb) == 2) differs = true
                    }
                }
                if (differs) different++
            }
            // Example: a has 10 samples and b has 8. Only 8 pairs are compared, missing is 2 and
            // extra is 0, and exact is false whatever the pairs hold.
            return SD(
                max(0, a.size - b.size), max(0, b.size - a.size), different, notComparable, maxDt,
                exact && a.size == b.size,
            )
        }

        // A null diff means that comparison was not possible, and it is not counted as bad.
        // notComparable values never make a diff bad.
        fun bad(sd: SD?): Boolean = sd != null && sd.different + sd.extra + sd.missing > 0

        // Pipes and newlines would break the Markdown table, so they are replaced. A longer cell
        // keeps 217 characters plus "...", which is exactly 220.
        fun cell(s: String): String {
            val t = s.replace("|", "/").replace("\n", " ")
            return if (t.length > 220) t.take(217) + "..." else t
        }

        fun names(all: List<Row>, pick: (Row) -> Boolean): String =
            all.filter(pick).joinToString(", ") { it.field }.ifEmpty { "none" }

        // The reference device's name and isVirtual feed the two lookup rows; without one, a
        // default-constructed ReferenceDevice supplies them.
        val reference_device = referenceDevice ?: ReferenceDevice()
        val notes = ArrayList<String>()

        // ---- producer records ----
        val producer = parseObjs(producerLines).filter { trialOk(it) }
        // Only the first declared_plan record of the trial is used; any later ones are ignored.
        val plan = stage(producer, "declared_plan").firstOrNull()
        val declared: TouchRequest? = if (plan != null) {
            val payload = plan.obj("payload")
            // The request is looked up as payload.requested, then payload.request, then the
            // payload itself if it has a "steps" key. A parse exception is caught and becomes a
            // note holding at most 120 characters of its message, and declared stays null.
            val request = payload?.obj("requested") ?: payload?.obj("request")
                ?: payload?.takeIf { it.containsKey("steps") }
            if (request != null) {
                val parsed = runCatching { TouchParser.parse(request) }
                parsed.exceptionOrNull()?.let { e ->
                    notes += "declared_plan request could not be parsed: ${e.message?.take(120)}"
                }
                parsed.getOrNull()
            } else {
                notes += "declared_plan record has no request object"
                null
            }
        } else {
            notes += "no declared_plan record in the producer log"
            null
        }
        val constructedRecords = stage(producer, "constructed_event")
        // Constructed events come from payload.effective of each constructed_event record. Records
        // without it are skipped silently, so the constructed count can be lower than the record
        // count.
        val constructed = constructedRecords.mapNotNull { r ->
            r.obj("payload")?.obj("effective")?.let { evFromJson(it, r.str("recordId")) }
        }
        // rel re-bases times to the first constructed event, so absolute uptimes never enter a
        // comparison.
        val constructed_rel = rel(constructed)
        val injectionRecords = stage(producer, "injection_call")
        // A log_truncated marker only adds a note; comparisons still run on the records that
        // precede it.
        if (producer.any { it.str("captureStage") == "log_truncated" }) {
            notes += "producer log was truncated at the size cap; later records are missing"
        }

        // ---- receiver records ----
        val receiverAll = parseObjs(receiverLines).filter { trialOk(it) }
        val receiverMotion = receiverAll.filter { it.str("kind") == "motion" }
        // Sort key is wallClockMs, else elapsedRealtimeMs, else 0. sortedBy is stable, so records
        // lacking both keys sort ahead of any positive timestamp and keep their log order among
        // themselves.
        val canon = receiverMotion.filter { it.str("captureStage") == "activity_pre_dispatch" }
            .sortedBy { it.long("wallClockMs") ?: it.long("elapsedRealtimeMs") ?: 0L }
        val otherStages = receiverMotion.size - canon.size
        if (otherStages > 0) {
            notes += "$otherStages receiver motion record(s) from other stages " +
                "(view, jni_copy, ...) were not counted: they are copies/other views of the same events, not extra observations"
        }
        // Receiver events are built from the whole payload, whereas producer events come from its
        // effective sub-object.
        val received = canon.mapNotNull { r -> r.obj("payload")?.let { evFromJson(it, r.str("recordId")) } }
        val received_rel = rel(received)
        // receiverAvailable means at least one canonical event was parsed. It gates almost every
        // row's status, and when it is false nearly all rows fall to MISSING_EVIDENCE.
        val receiverAvailable = received_rel.isNotEmpty()
        if (!receiverAvailable) notes += "no activity_pre_dispatch receiver motion records"

        // ---- traces ----
        val reference_ = evsFromSteps(
            reference.steps, reference_device.deviceId, reference.source, reference.flags, reference.displayId,
            reference.xPrecision, reference.yPrecision, reference.historyOffsetsNs, reference.historyResolved,
        )
        // Requested events take device id, source, flags and display from the parsed request. They
        // get no history offsets and resolved keeps its default of true, so their history comes
        // only from the steps' own history entries.
        val requestedRel = declared?.let {
            evsFromSteps(
                it.steps, it.requestedDeviceId, it.source, it.requestedFlags, it.displayId,
                it.xPrecision, it.yPrecision,
            )
        } ?: emptyList()
        // listRow and perEvent compare these four traces by default; the coordinate rows pass
        // their own Grp holding shifted or re-based positions.
        val grp = Grp(reference_, requestedRel, constructed_rel, received_rel)

        // ---- translation: declared in the request provenance, else derived from the first samples ----
        val translation = declared?.provenance?.obj("translation")
        var tdx = 0f
        var tdy = 0f
        var tlabel = "none (requested trace starts at the reference position, or no request logged)"
        // A translation is sought only when a request exists with at least one step. It is read
        // from provenance.translation dx/dy when both parse as floats; otherwise it is derived
        // from the first samples.
        if (declared != null && requestedRel.isNotEmpty()) {
            val requestedFirst = requestedRel.first().cur
            val referenceFirst = reference_.first().cur
            if (translation != null && translation["dx"].floatOf() != null && translation["dy"].floatOf() != null) {
                tdx = translation["dx"].floatOf()!!
                tdy = translation["dy"].floatOf()!!
                tlabel = "declared translation dx=$tdx dy=$tdy (provenance)"
            } else {
                // Derivation needs both first x values, and a missing y counts as 0. Example:
                // requested (540,1200) and reference (500,1150) give dx=40 and dy=50. A derived
                // zero offset keeps the "none" label.
                val requestedX = requestedFirst?.f?.get("x")
                val referenceX = referenceFirst?.f?.get("x")
                if (requestedX != null && referenceX != null) {
                    val dx = requestedX - referenceX
                    val dy = (requestedFirst?.f?.get("y") ?: 0f) - (referenceFirst?.f?.get("y") ?: 0f)
                    if (dx != 0f || dy != 0f) {
                        tlabel = "derived from the request (no declared translation): dx=$dx dy=$dy"
                    }
                    tdx = dx
                    tdy = dy
                }
            }
        }
        // shift decides whether the reference is moved for the absolute-position row and whether
        // the position notes mention the translation.
        val shift = tdx != 0f || tdy != 0f

        val planId = plan?.str("recordId")
        val consIds = constructedRecords.mapNotNull { it.str("recordId") }
        val recvIds = canon.mapNotNull { it.str("recordId") }
        val rows = ArrayList<Row>()
        // Shared by xPrecision, yPrecision and every fRow.
        val geomCmp = fcmp(TOL_GEOM)

        // Record ids backing a row: the plan, then the first (or all) constructed and received records.
        fun refs(all: Boolean = false): List<String> =
            listOfNotNull(planId) + (if (all) consIds else consIds.take(1)) + (if (all) recvIds else recvIds.take(1))

        // One row for a value taken from each whole trace.
        fun <T : Any> listRow(
            field: String,
            get: (List<Ev>) -> T?,
            cmp: (T, T) -> Int,
            show: (T) -> String?,
            tol: String,
            stKey: String? = null,
            note: String = "",
            unavailableNote: String = "",
        ) {
            // Each value comes from applying get to a whole trace. An empty requested or
            // constructed trace gives null without calling get, and the received value is skipped
            // when no receiver events exist.
            val refValue = get(grp.ref)
            val reqValue = if (grp.req.isEmpty()) null else get(grp.req)
            val consValue = if (grp.cons.isEmpty()) null else get(grp.cons)
            val recvValue = if (receiverAvailable) get(grp.recv) else null
            // The status is read from the first constructed event's event-level st map. Only
            // deviceId, source, flags, displayId, xPrecision, yPrecision and action can carry one,
            // and a null stKey matches none of them.
            val consSt = grp.cons.firstOrNull()?.st?.get(stKey ?: "")
            val (status, why) = layer(
                refValue, reqValue, consValue, recvValue, receiverAvailable, receiverAvailable, consSt, cmp,
            )
            // unavailableNote is added only when the receiver exists but get returned null for it.
            // The parts are joined with " | ", and empty parts are dropped.
            val reason = listOf(why, if (recvValue == null && receiverAvailable) unavailableNote else "", note)
                .filter { it.isNotEmpty() }
                .joinToString(" | ")
            rows += Row(
                field,
                refValue?.let(show) ?: "n/a",
                reqValue?.let(show) ?: "n/a (no request logged)",
                consValue?.let(show) ?: "n/a (no constructed_event)",
                recvValue?.let(show) ?: if (receiverAvailable) "n/a (unavailable)" else "n/a (no receiver)",
                status,
                "tol $tol",
                reason,
                refs(),
            )
        }

        // One row judged event by event; the row takes the most severe per-event status.
        fun <T : Any> perEvent(
            field: String,
            get: (Ev) -> T?,
            consSt: (Ev) -> String?,
            cmp: (T, T) -> Int,
            show: (T) -> String?,
            tol: String,
            magnitude: ((T, T) -> Double)? = null,
            g: Grp = grp,
            note: String = "",
        ) {
            // The row spans the longest of the four traces. Shorter traces show "-", and at
            // positions past the received trace's end, layer reports MISSING_EVIDENCE.
            val n = maxOf(g.ref.size, g.recv.size, g.req.size, g.cons.size)
            var status = Status.EXACT_MATCH
            val refCol = ArrayList<String>()
            val reqCol = ArrayList<String>()
            val consCol = ArrayList<String>()
            val recvCol = ArrayList<String>()
            var why = ""
            var maxRef = -1.0
            var maxRefAt = -1
            var maxCons = -1.0
            var maxConsAt = -1
            for (i in 0 until n) {
                val r = g.ref.getOrNull(i)?.let(get)
                val q = g.req.getOrNull(i)?.let(get)
                val c = g.cons.getOrNull(i)?.let(get)
                val v = g.recv.getOrNull(i)?.let(get)
                refCol += r?.let(show) ?: "-"
                reqCol += q?.let(show) ?: "-"
                consCol += c?.let(show) ?: "-"
                recvCol += v?.let(show) ?: "-"
                // Whether the receiver has an event at i is passed separately from its value. A
                // present event with a null field therefore becomes
                // UNAVAILABLE_RECEIVER_OBSERVATION rather than MISSING_EVIDENCE.
                val (s, w) = layer(
                    r, q, c, v, i < g.recv.size, receiverAvailable, g.cons.getOrNull(i)?.let(consSt), cmp,
                )
                // The row takes the worst per-event status by severity. Its reason comes from the
                // first event reaching that level, or else the first non-empty reason at an equal
                // level. Example: EXACT, CHANGED, CHANGED gives CHANGED with reason "event 1:
                // ...".
                if (severity(s) > severity(status)) {
                    why = "event $i: $w"
                    status = s
                } else if (why.isEmpty() && w.isNotEmpty() && s == status) {
                    why = "event $i: $w"
                }
                // Magnitudes are measured only against received values, as the largest recv-ref
                // and recv-cons distances. Because the comparison is a strict >, the recorded
                // index is the first event where that maximum occurs.
                if (magnitude != null && v != null) {
                    if (r != null) {
                        val d = magnitude(r, v)
                        if (d > maxRef) {
                            maxRef = d
                            maxRefAt = i
                        }
                    }
                    if (c != null) {
                        val d = magnitude(c, v)
                        if (d > maxCons) {
                            maxCons = d
                            maxConsAt = i
                        }
                    }
                }
            }
            // Without a receiver, the row is forced to MISSING_EVIDENCE whatever the loop
            // produced.
            val finalStatus = if (!receiverAvailable) Status.MISSING_EVIDENCE else status
            val delta = buildList {
                if (maxRefAt >= 0) {
                    add("max|recv-ref|=" + String.format(Locale.ROOT, "%.6g", maxRef) + " at event " + maxRefAt)
                }
                if (maxConsAt >= 0) {
                    add("max|recv-cons|=" + String.format(Locale.ROOT, "%.6g", maxCons) + " at event " + maxConsAt)
                }
                add("tol $tol")
            }.joinToString("; ")
            val refText = refCol.joinToString(",")
            // Whole-trace absence is stated in words instead of a run of "-".
            val reqText = if (g.req.isEmpty()) "n/a (no request logged)" else reqCol.joinToString(",")
            val consText = if (g.cons.isEmpty()) "n/a (no constructed_event)" else consCol.joinToString(",")
            val recvText = if (!receiverAvailable) "n/a (no receiver)" else recvCol.joinToString(",")
            val reason = listOf(why, note).filter { it.isNotEmpty() }.joinToString(" | ")
            rows += Row(field, refText, reqText, consText, recvText, finalStatus, delta, reason, refs(true))
        }

        // A per-event row for one of the float axes of the current sample.
        fun fRow(field: String, key: String, note: String = "") {
            // Reads the named float from each event's current sample only; history values are
            // judged in the sample-stream row instead. The status comes from the sample's own st
            // map, so a field the injector marked "unsupported" turns a reference mismatch into
            // UNSUPPORTED_CONSTRUCTION.
            perEvent<Float>(
                field, { it.cur?.f?.get(key) }, { it.cur?.st?.get(key) }, geomCmp, this::fmtF,
                "float32 bits, then abs <= 1.0E-4", { a, b -> abs(a.toDouble() - b) }, note = note,
            )
        }

        // ---- device identity (exact) ----
        listRow<Int>(
            "event device id (MotionEvent.getDeviceId)", { it.firstOrNull()?.deviceId }, icmp,
            { it.toString() }, "exact", "deviceId",
        )

        // Registered device name and isVirtual are facts of the InputDevice looked up by the RECEIVED
        // deviceId, not MotionEvent fields.
        val inputDeviceRecords = parseObjs(inputDevices).filter { it.str("kind") == "input_device" }
        // The lookup uses the first received event's deviceId and snapshot id; later events' ids
        // are not consulted.
        val receivedId = received_rel.firstOrNull()?.deviceId
        val receivedSnapshotId = received_rel.firstOrNull()?.snapshotId
        val joined = if (receivedId != null) {
            // Among input_device records with that id, the one with the same snapshotId wins;
            // otherwise the last one listed is taken.
            val candidates = inputDeviceRecords.filter { it["deviceId"].int() == receivedId }
            candidates.firstOrNull { it.str("snapshotId") == receivedSnapshotId } ?: candidates.lastOrNull()
        } else {
            null
        }
        // Only a lookup.status of "captured" counts. Any other or absent status leaves the lookup
        // rows at UNAVAILABLE_RECEIVER_OBSERVATION once receiver and device records exist.
        val lookupCaptured = joined?.obj("lookup")?.str("status") == "captured"
        val lookupReason = when {
            !receiverAvailable -> "no receiver record, so no received deviceId to look up"
            inputDeviceRecords.isEmpty() -> "no input_devices.jsonl records supplied"
            receivedId == null -> "received deviceId unavailable"
            joined == null -> "no input_devices record for received deviceId $receivedId " +
                "(id may be -1, transient or removed)"
            !lookupCaptured -> "InputDevice lookup for deviceId $receivedId was not captured: " +
                (joined.obj("lookup")?.str("reason") ?: "unknown reason")
            else -> ""
        }
        val lookupNonReceiver = "receiver's InputManager lookup by received deviceId " +
            (receivedId ?: "n/a") + "; not a MotionEvent field"

        fun lookupRow(field: String, referenceValue: String, receivedValue: String?, match: Boolean) {
            // Precedence: a missing receiver or no device records gives MISSING_EVIDENCE, then an
            // uncaptured lookup, then match. The requested and constructed columns are fixed text
            // because the lookup exists only on the receiver side.
            val status = when {
                !receiverAvailable || inputDeviceRecords.isEmpty() -> Status.MISSING_EVIDENCE
                !lookupCaptured -> Status.UNAVAILABLE_RECEIVER_OBSERVATION
                match -> Status.EXACT_MATCH
                else -> Status.CHANGED_BY_DELIVERY
            }
            val reason = if (status == Status.CHANGED_BY_DELIVERY) {
                "the received deviceId resolves to a different registered device than the reference ($lookupNonReceiver)"
            } else if (lookupReason.isNotEmpty()) {
                lookupReason
            } else {
                lookupNonReceiver
            }
            rows += Row(
                field, referenceValue, "n/a (not a MotionEvent field)", "n/a (not a MotionEvent field)",
                receivedValue ?: "n/a", status, "exact", reason,
                listOfNotNull(joined?.str("snapshotId")) + recvIds.take(1),
            )
        }

        // match requires a captured lookup, so an uncaptured lookup cannot produce EXACT_MATCH
        // even when the names agree.
        lookupRow(
            "registered device name (lookup)",
            reference_device.name,
            if (lookupCaptured && joined != null) joined.str("name") else null,
            lookupCaptured && joined?.str("name") == reference_device.name,
        )
        // A missing or non-boolean isVirtual leaves the received cell "n/a" and the match false.
        val isVirtual = (joined?.get("isVirtual") as? JsonPrimitive)?.booleanOrNull
        lookupRow(
            "isVirtual (lookup)",
            reference_device.isVirtual.toString(),
            if (lookupCaptured && isVirtual != null) isVirtual.toString() else null,
            lookupCaptured && isVirtual == reference_device.isVirtual,
        )

        // source / toolType / flags / displayId (exact)
        listRow<Int>(
            "source", { it.firstOrNull()?.source }, icmp, { "0x" + Integer.toHexString(it) }, "exact", "source",
        )
        // Tool type is judged per event from each current sample. source, flags and display id, by
        // contrast, are taken from each trace's first event only.
        perEvent<Int>(
            "tool type", { it.cur?.tool }, { it.cur?.st?.get("toolType") }, icmp, { it.toString() }, "exact",
        )
        listRow<Int>(
            "flags", { it.firstOrNull()?.flags }, icmp, { "0x" + Integer.toHexString(it) }, "exact", "flags",
        )
        listRow<Int>(
            "display id", { it.firstOrNull()?.displayId }, icmp, { it.toString() }, "exact", "displayId",
        )

        // ---- timing: relative durations only ----
        listRow<Long>(
            "contact duration (relative: last event - first DOWN)", { dur(it) }, lcmp(1_000_000L),
            { fmtMs(it) }, "+/-1.0 ms",
            note = "relative times only; absolute uptime values are never compared",
        )

        // Construction loss compares requested and constructed durations directly, without the
        // receiver. Example: 45_300_000 against 45_000_000 ns differ by 0.3 ms, which is at most 1
        // ms, so NUMERIC_MATCH_WITHIN_TOLERANCE; beyond 1 ms the status is
        // UNSUPPORTED_CONSTRUCTION.
        val requestedDuration = dur(requestedRel)
        val constructedDuration = dur(constructed_rel)
        val lossStatus = if (requestedDuration != null && constructedDuration != null) {
            if (requestedDuration == constructedDuration) {
                Status.EXACT_MATCH
            } else if (abs(requestedDuration - constructedDuration) <= 1_000_000L) {
                Status.NUMERIC_MATCH_WITHIN_TOLERANCE
            } else {
                Status.UNSUPPORTED_CONSTRUCTION
            }
        } else {
            Status.MISSING_EVIDENCE
        }
        val lossDelta = if (requestedDuration != null && constructedDuration != null) {
            "requested - constructed = ${fmtMs(requestedDuration - constructedDuration)}; tol +/-1.0 ms"
        } else {
            "tol +/-1.0 ms"
        }
        rows += Row(
            "duration: integer-ms construction loss",
            fmtMs(dur(reference_)), fmtMs(requestedDuration), fmtMs(constructedDuration),
            "n/a (producer-side quantity)",
            lossStatus, lossDelta,
            "MotionEvent times are built from whole milliseconds (floor/round); " +
                "sub-ms offsets of the plan are lost here, before dispatch",
            listOfNotNull(planId) + consIds.take(2),
        )

        // Lateness is collected from every injection_call. latenessNs or dispatchLatenessNs, found
        // anywhere in the payload, may be an array of values or a single number. With neither
        // present, maxLatenessNs is used.
        val lateness = ArrayList<Double>()
        var latenessToleranceMs = LATENESS_TOLERANCE_MS
        for (r in injectionRecords) {
            val p = r.obj("payload")
            val latenessNsField = findKey(p, "latenessNs", "dispatchLatenessNs")
            when (latenessNsField) {
                is JsonArray -> for (e in latenessNsField) {
                    e.floatOf()?.let { lateness += it.toDouble() }
                }
                null -> findKey(p, "maxLatenessNs").lg()?.let { lateness += it.toDouble() }
                else -> latenessNsField.lg()?.let { lateness += it.toDouble() }
            }
            // Each record carrying toleranceNs overwrites the tolerance, so the last one wins.
            // Example: toleranceNs 500000 gives 0.5 ms.
            findKey(p, "toleranceNs").lg()?.let { latenessToleranceMs = it / 1e6 }
        }
        // The sign is dropped, so early and late dispatch count the same. Example: -1_500_000 and
        // 800_000 ns give 1.5 ms, which is within the default 2.0 ms.
        val maxLatenessMs: Double? = lateness.maxOfOrNull { abs(it) }?.let { it / 1e6 }
        val latenessStatus = when {
            maxLatenessMs == null -> Status.MISSING_EVIDENCE
            maxLatenessMs <= latenessToleranceMs -> Status.NUMERIC_MATCH_WITHIN_TOLERANCE
            else -> Status.CHANGED_BY_DELIVERY
        }
        rows += Row(
            "duration: dispatch lateness (producer)", "n/a", "n/a",
            maxLatenessMs?.let { String.format(Locale.ROOT, "max %.3f ms", it) } ?: "n/a",
            "n/a (producer-side quantity)",
            latenessStatus, "tol " + String.format(Locale.ROOT, "%.3f", latenessToleranceMs) + " ms",
            if (maxLatenessMs == null) "no lateness figures in injection_call records"
            else "dispatch scheduler lateness is reported separately from construction loss and receiver timing",
            injectionRecords.mapNotNull { it.str("recordId") },
        )

        val receivedDuration = dur(received_rel)
        // compared with the constructed duration, or the requested one when nothing was constructed
        val baselineDuration = constructedDuration ?: requestedDuration
        // Received duration is judged against the constructed duration when any events were
        // constructed, else against the requested one. The delta text names which baseline was
        // used.
        val timingStatus = if (receiverAvailable && receivedDuration != null && baselineDuration != null) {
            if (receivedDuration == baselineDuration) {
                Status.EXACT_MATCH
            } else if (abs(receivedDuration - baselineDuration) <= 1_000_000L) {
                Status.NUMERIC_MATCH_WITHIN_TOLERANCE
            } else {
                Status.CHANGED_BY_DELIVERY
            }
        } else {
            Status.MISSING_EVIDENCE
        }
        val timingDelta = if (receivedDuration != null && baselineDuration != null) {
            "recv - ${if (constructedDuration != null) "constructed" else "requested"} = " +
                "${fmtMs(receivedDuration - baselineDuration)}; tol +/-1.0 ms"
        } else {
            "tol +/-1.0 ms"
        }
        rows += Row(
            "duration: receiver timing",
            fmtMs(dur(reference_)), fmtMs(requestedDuration), fmtMs(constructedDuration), fmtMs(receivedDuration),
            timingStatus, timingDelta,
            "receiver-observed relative duration vs what the producer built",
            refs(),
        )

        // ---- timing: relative event time and quantisation ----
        perEvent<Long>(
            "relative event time per step (max |delta| per step)", { it.tNs }, { null }, lcmp(1_000_000L),
            { fmtMs(it) }, "+/-1.0 ms", { a, b -> abs(a - b) / 1e6 },
            note = "ms deltas; relative to each trace's first DOWN",
        )
        // Counts events whose relative time is not a whole millisecond. Example: 0, 8_333_333 and
        // 16_000_000 ns give "1 of 3". Any null time makes the whole value null.
        listRow<String>(
            "event time quantisation (events not on a whole ms, relative)",
            { evs ->
                evs.takeIf { l -> l.isNotEmpty() && l.all { it.tNs != null } }?.let { l ->
                    "${l.count { it.tNs!! % 1_000_000L != 0L }} of ${l.size}"
                }
            },
            scmp, { it }, "exact",
            note = "relative offsets are only a proxy for absolute clock quantisation",
            unavailableNote = "receiver has no nanosecond event time",
        )

        // ---- event sequence (exact) ----
        listRow<List<String>>(
            "action sequence",
            { evs -> evs.takeIf { it.isNotEmpty() }?.map { it.action ?: "?" } },
            listCmp<String>(), { it.joinToString(" ") }, "exact",
        )

        // ---- history ----
        listRow<Int>(
            "number of historical samples",
            { evs -> evs.takeIf { it.isNotEmpty() }?.sumOf { it.hist.size } },
            icmp, { it.toString() }, "exact",
        )
        // Compares only how many history samples each event carried, position by position. The
        // same total split differently, such as [2,1] against [1,2], fails here but can still pass
        // the sample-stream row.
        listRow<List<Int>>(
            "history: callback/batch-layout equivalence (history size per callback)",
            { evs -> evs.takeIf { it.isNotEmpty() }?.map { it.hist.size } },
            listCmp<Int>(), { "${it.joinToString(",", "[", "]")} (${it.size} callbacks)" }, "exact",
            note = "layout of how samples were batched into events, independent of the sample values",
        )
        // The sample-stream baseline is the requested plan when present, since the physical
        // reference may carry history times without values. refLabel records which baseline was
        // used.
        val refFlat = if (requestedRel.isNotEmpty()) flatten(requestedRel) else flatten(reference_)
        val refLabel = if (requestedRel.isNotEmpty()) "requested plan" else "physical reference (history values unknown)"
        val recvFlat = flatten(received_rel)
        val cstFlat = flatten(constructed_rel)
        // Three diffs with a 1 ms time tolerance: baseline vs received, baseline vs constructed,
        // and constructed vs received. Each is null when one of its sides is absent.
        val dRC = if (receiverAvailable) diff(1_000_000L, refFlat, recvFlat) else null
        val dCSteps = if (constructed_rel.isNotEmpty()) diff(1_000_000L, refFlat, cstFlat) else null
        val dCR = if (receiverAvailable && constructed_rel.isNotEmpty()) diff(1_000_000L, cstFlat, recvFlat) else null
        // Precedence: no receiver gives MISSING_EVIDENCE, and a constructed-vs-received difference
        // gives CHANGED_BY_DELIVERY. A baseline-vs-received difference is attributed to
        // construction only if baseline vs constructed also differs. Otherwise dRC.exact picks
        // exact or within tolerance.
        val histStatus = when {
            dRC == null -> Status.MISSING_EVIDENCE
            bad(dCR) -> Status.CHANGED_BY_DELIVERY
            bad(dRC) -> if (dCSteps != null && bad(dCSteps)) Status.UNSUPPORTED_CONSTRUCTION else Status.CHANGED_BY_DELIVERY
            dRC.exact -> Status.EXACT_MATCH
            else -> Status.NUMERIC_MATCH_WITHIN_TOLERANCE
        }
        rows += Row(
            "history: sample-stream equivalence (history + current samples flattened, in order)",
            "${flatten(reference_).size} samples (history values only in the original capture)",
            "${flatten(requestedRel).size} samples",
            if (constructed_rel.isEmpty()) "n/a (no constructed_event)" else "${cstFlat.size} samples",
            if (!receiverAvailable) "n/a (no receiver)" else "${recvFlat.size} samples",
            histStatus,
            dRC?.let {
                "missing ${it.missing}, extra ${it.extra}, different ${it.different}, " +
                    "not comparable values ${it.notComparable}, max time delta ${fmtMs(it.maxDtNs)} vs $refLabel; " +
                    "tol +/-1.0 ms, values exact or <= 0.001"
            } ?: "tol +/-1.0 ms",
            if (bad(dCR)) "constructed stream and received stream differ" else "compared against: $refLabel",
            refs(true),
        )
        // constructedBatches and receivedCallbacks count events, while plannedSamples and
        // receivedSamples count flattened samples. The missing, different and extra figures come
        // from the baseline-vs-received diff.
        val metrics = HistoryMetrics(
            refFlat.size,
            if (constructed_rel.isEmpty()) null else constructed_rel.size,
            if (receiverAvailable) recvFlat.size else null,
            if (receiverAvailable) received_rel.size else null,
            dRC?.missing,
            dRC?.different,
            dRC?.extra,
        )

        // ---- float-bit fields ----
        perEvent<Float>(
            "xPrecision", { it.xPrec }, { it.st["xPrecision"] }, geomCmp, this::fmtF,
            "float32 bits, then abs <= 1.0E-4",
        )
        perEvent<Float>(
            "yPrecision", { it.yPrec }, { it.st["yPrecision"] }, geomCmp, this::fmtF,
            "float32 bits, then abs <= 1.0E-4",
        )
        // Pressure is compared on every event including UP, with no expectation that it falls to
        // zero.
        fRow("pressure (every event, including UP; not assumed to drop to 0)", "pressure")
        fRow("size", "size")
        fRow("touchMajor", "touchMajor")
        fRow("touchMinor", "touchMinor")
        fRow("toolMajor", "toolMajor")
        fRow("toolMinor", "toolMinor")
        fRow("orientation", "orientation")

        // ---- coordinates ----
        // The reference is shifted by the translation; the receiver side is never compensated.
        val point: (Ev) -> Pair<Float, Float>? = { e ->
            e.cur?.let { c ->
                val x = c.f["x"]
                val y = c.f["y"]
                if (x != null && y != null) x to y else null
            }
        }
        // Position statuses are read from the x key only.
        val pointSt: (Ev) -> String? = { it.cur?.st?.get("x") }
        val positionNote = if (shift) {
            "reference shifted by the $tlabel before comparing; received uses rawX/rawY (screen) when captured, else x/y (view-local)"
        } else {
            "received uses rawX/rawY (screen) when captured, else x/y (view-local)"
        }
        // Only the reference is shifted; requested, constructed and received positions are
        // compared as logged.
        val shiftedRef = if (shift) shiftPos(reference_, tdx, tdy) else reference_
        perEvent<Pair<Float, Float>>(
            "position x,y (absolute, current sample per event)", point, pointSt, pcmp(TOL_POS),
            { "(${it.first},${it.second})" }, "abs <= 0.001 px",
            { a, b -> hypot((a.first - b.first).toDouble(), (a.second - b.second).toDouble()) },
            Grp(shiftedRef, requestedRel, constructed_rel, received_rel), positionNote,
        )
        // relPos subtracts each trace's own first position, so a constant translation cancels.
        // Example: reference (500,1150)→(505,1162) and received (540,1200)→(545,1212) both become
        // (0,0),(5,12).
        perEvent<Pair<Float, Float>>(
            "position relative displacement from first event", point, pointSt, pcmp(TOL_POS),
            { "(${it.first},${it.second})" }, "abs <= 0.001 px",
            { a, b -> hypot((a.first - b.first).toDouble(), (a.second - b.second).toDouble()) },
            Grp(relPos(reference_), relPos(requestedRel), relPos(constructed_rel), relPos(received_rel)),
            if (shift) "translation is a constant offset: $tlabel" else "",
        )
        // Only differences between the first and last positions enter, so a translation does not
        // affect this row.
        listRow<Double>(
            "start-to-end displacement (first DOWN to last event)", { disp(it) }, dcmp(TOL_POS),
            { String.format(Locale.ROOT, "%.4f px", it) }, "abs <= 0.001 px",
        )

        // ---- remaining axes: only non-zero values outside the nine core axes ----
        listRow<List<String>>(
            "additional axes (non-zero, beyond the nine core axes)",
            { evs ->
                evs.takeIf { it.isNotEmpty() }?.let { l ->
                    val axes = l.flatMap { e ->
                        (e.hist + listOfNotNull(e.cur)).flatMap { s -> s.axes.map { (k, v) -> "$k=$v" } }
                    }.distinct().sorted()
                    // Strings "axis=value" are collected from history and current samples,
                    // deduplicated and sorted as text. A trace with none gives ["none"], so two
                    // traces without extra axes compare equal.
                    axes.ifEmpty { listOf("none") }
                }
            },
            listCmp<String>(), { it.joinToString(",") }, "exact",
            note = "a queried axis that reads 0 cannot distinguish measured zero from unsupported; only non-zero axes are compared",
        )

        // ---- independent judgements ----
        val outcomeTrial = parseObjs(outcomes).filter { trialOk(it) }
        val outcomeRecords = outcomeTrial.filter { it.str("kind") == "outcome" }
        val judgements = outcomeTrial.filter { it.str("kind") == "trial_judgement" }
        // Gesture recognition uses only outcome and trial_judgement records, never the field rows.
        // The first judgement's fixtureRecognizedIntended decides the headline; without it, any
        // outcome with recognized=true gives "RECOGNIZED (some outcome)".
        val fixtureOutcome = if (outcomeRecords.isEmpty() && judgements.isEmpty()) {
            "MISSING_EVIDENCE: no outcomes.jsonl records for this trial; " +
                "whether the fixture recognised the gesture is unknown."
        } else {
            val events = outcomeRecords.map { r ->
                (r.obj("payload")?.str("outcomeType") ?: "?") to
                    (r.obj("payload")?.get("recognized") as? JsonPrimitive)?.booleanOrNull
            }
            val j = judgements.firstOrNull()?.obj("payload")
            val recognized = (j?.get("fixtureRecognizedIntended") as? JsonPrimitive)?.booleanOrNull
            val validIn = (j?.get("validInputSequence") as? JsonPrimitive)?.booleanOrNull
            val headline = when (recognized) {
                true -> "RECOGNIZED"
                false -> "NOT_RECOGNIZED"
                null -> if (events.isNotEmpty() && events.any { it.second == true }) "RECOGNIZED (some outcome)" else "NOT_RECOGNIZED_OR_UNJUDGED"
            }
            val listed = events.joinToString { "${it.first}=${it.second}" }.ifEmpty { "none" }
            "$headline: fixture outcomes $listed; " +
                "intended action recognised: ${recognized ?: "unknown"}; valid input sequence: ${validIn ?: "unknown"}. " +
                "This says what the fixture did with the input and nothing about field equality."
        }

        // ---- capture quality, from the receiver and outcome records ----
        val qualityRecords = parseObjs(receiverLines).filter { trialOk(it) } + outcomeTrial
        // Uses all receiver records of the trial, not only motion ones, plus the outcome records.
        // findKey searches nested objects, so an incomplete=true anywhere in a record counts.
        val declaredIncomplete = qualityRecords.any {
            (findKey(it, "incomplete") as? JsonPrimitive)?.booleanOrNull == true
        }
        // Needs a record of kind "quality" with incomplete=false. Without one, an otherwise
        // loss-free trace is reported as MISSING_EVIDENCE rather than complete.
        val producerClaimsComplete = qualityRecords.any {
            it.str("kind") == "quality" && (findKey(it, "incomplete") as? JsonPrimitive)?.booleanOrNull == false
        }
        // Per record, the first dropped and first droppedWhileDisabled values found are summed;
        // absent or non-numeric values count as 0.
        val dropped = qualityRecords.sumOf {
            (findKey(it, "dropped").lg() ?: 0L) + (findKey(it, "droppedWhileDisabled").lg() ?: 0L)
        }
        val firstAction = received_rel.firstOrNull()?.action
        val lastAction = received_rel.lastOrNull()?.action
        // The sequence is broken unless the first received action is DOWN and the last is UP or
        // CANCEL. An empty received trace is not broken here; it is handled by the
        // !receiverAvailable case.
        val sequenceBroken = received_rel.isNotEmpty() &&
            !(firstAction == "DOWN" && (lastAction == "UP" || lastAction == "CANCEL"))
        // INCOMPLETE lists every reason that applies. The constructed-vs-received count check runs
        // only when something was constructed.
        val qualitySummary = when {
            !receiverAvailable -> "MISSING_EVIDENCE: no receiver motion records, so capture quality cannot be assessed."
            !declaredIncomplete && dropped <= 0L && !sequenceBroken &&
                (constructed_rel.isEmpty() || constructed_rel.size == received_rel.size) ->
                if (producerClaimsComplete) {
                    "COMPLETE_PER_RECEIVER: quality record reports no loss; ${received_rel.size} canonical events, " +
                        "DOWN ... $lastAction."
                } else {
                    "MISSING_EVIDENCE: no receiver quality/dropped-record figures supplied (structure only: " +
                        "${received_rel.size} events, $firstAction ... $lastAction)."
                }
            else -> "INCOMPLETE: " + listOfNotNull(
                if (declaredIncomplete) "receiver marked the trial incomplete" else null,
                if (dropped > 0L) "$dropped record(s) dropped" else null,
                if (sequenceBroken) "received sequence does not run DOWN ... UP/CANCEL (first=$firstAction, last=$lastAction)" else null,
                if (constructed_rel.isNotEmpty() && constructed_rel.size != received_rel.size) {
                    "received ${received_rel.size} of ${constructed_rel.size} constructed events"
                } else {
                    null
                },
            ).joinToString("; ")
        }

        // ---- field preservation: only fields whose received value differs, timing rows excluded ----
        val identityFields = setOf(
            "event device id (MotionEvent.getDeviceId)", "registered device name (lookup)", "isVirtual (lookup)",
            "source", "tool type", "display id",
        )
        // Timing rows are recognised by label prefix, so renaming a timing label changes which
        // rows are excluded below.
        val timingRowFields = rows.filter {
            it.field.startsWith("duration") || it.field.startsWith("relative event time") ||
                it.field.startsWith("contact duration") || it.field.startsWith("event time")
        }.map { it.field }.toSet()
        // fieldRows, used for the exact/within/undecided counts, also drops history rows.
        // changedFields keeps them, so a history row at CHANGED_BY_DELIVERY still makes the
        // summary CHANGED_BY_DELIVERY.
        val fieldRows = rows.filter { it.field !in timingRowFields && !it.field.startsWith("history:") }
        val changedFields = rows.filter { it.status == Status.CHANGED_BY_DELIVERY && it.field !in timingRowFields }
        val changedSummary = when {
            !receiverAvailable -> "MISSING_EVIDENCE: no receiver records."
            changedFields.isEmpty() -> {
                val exact = fieldRows.count { it.status == Status.EXACT_MATCH }
                val within = fieldRows.count { it.status == Status.NUMERIC_MATCH_WITHIN_TOLERANCE }
                val undecided = fieldRows.count {
                    it.status == Status.UNSUPPORTED_CONSTRUCTION || it.status == Status.MISSING_EVIDENCE ||
                        it.status == Status.UNAVAILABLE_RECEIVER_OBSERVATION
                }
                "NO_CHANGE_OBSERVED: no field's received value differs from its constructed value " +
                    "($exact exact, $within within tolerance, $undecided not decided)."
            }
            else -> "CHANGED_BY_DELIVERY: " + changedFields.joinToString {
                "${it.field} reference=${it.physicalReference} received=${it.received} [${it.status}]"
            } + "."
        }

        // ---- timing criterion ----
        val perStepRow = rows.first { it.field.startsWith("relative event time") }
        // Both rows looked up here are appended unconditionally earlier, so first() finds them as
        // long as their labels stay unchanged.
        val latenessRow = rows.first { it.field == "duration: dispatch lateness (producer)" }
        // Lateness beyond tolerance yields EXCEEDS_TOLERANCE whatever the receiver shows.
        // Otherwise the label depends only on whether lateness was known, and the receiver's
        // per-step status is reported alongside.
        val timingConclusion = when {
            latenessRow.status == Status.MISSING_EVIDENCE && perStepRow.status == Status.MISSING_EVIDENCE ->
                "MISSING_EVIDENCE: no lateness figures and no receiver times."
            latenessRow.status == Status.CHANGED_BY_DELIVERY ->
                "EXCEEDS_TOLERANCE: producer lateness ${latenessRow.constructed} against tolerance " +
                    "${latenessRow.deltaAndTolerance}. Receiver per-step: ${perStepRow.deltaAndTolerance}."
            else ->
                (if (latenessRow.status == Status.MISSING_EVIDENCE) "LATENESS_UNKNOWN" else "WITHIN_TOLERANCE") +
                    ": producer lateness ${latenessRow.constructed} (${latenessRow.deltaAndTolerance}); " +
                    "receiver per-step relative times: ${perStepRow.status} (${perStepRow.deltaAndTolerance})."
        }

        // ---- device identity ----
        val identityRows = rows.filter { it.field in identityFields }
        // Anything but EXACT_MATCH counts as a mismatch, including within-tolerance, unavailable
        // and missing-evidence statuses.
        val identityMismatch = identityRows.filter { it.status != Status.EXACT_MATCH }
        val identityConclusion = if (identityMismatch.isEmpty()) {
            "IDENTITY_FIELDS_MATCH_REFERENCE: ${identityRows.joinToString { it.field }}."
        } else {
            "IDENTITY_MISMATCH (kept visible even if geometry matches): ${identityMismatch.joinToString("; ") { it.field }}."
        }
        val conclusions = Conclusions(fixtureOutcome, qualitySummary, changedSummary, timingConclusion, identityConclusion)

        // ---- what was not executed ----
        val notExecuted = buildList {
            // Injection is unevidenced when the producer log is empty or has no injection_call.
            // Separately, each injection_call whose executed is false, or whose status or error
            // string is one of the listed values, adds an entry.
            if (producer.isEmpty()) {
                add("no producer log supplied, so injection is not evidenced")
            } else if (injectionRecords.isEmpty()) {
                add("no injection_call record: dispatch is not evidenced")
            }
            for (r in injectionRecords) {
                val p = r.obj("payload")
                val executed = (findKey(p, "executed") as? JsonPrimitive)?.booleanOrNull
                val status = (findKey(p, "status", "error") as? JsonPrimitive)?.contentOrNull
                if (executed == false || status in setOf("error", "not_executed", "rejected", "denied")) {
                    add("injection_call ${r.str("recordId")} reports ${status ?: "executed=false"}")
                }
            }
            if (!receiverAvailable) add("no receiver observation")
        }.joinToString("; ").ifEmpty { "nothing recorded as not executed" }

        // Fields are listed by status group; a row at NOT_APPLICABLE appears in none of the three
        // lists.
        val matched = names(rows) {
            it.status == Status.EXACT_MATCH || it.status == Status.NUMERIC_MATCH_WITHIN_TOLERANCE
        }
        val changed = names(rows) { it.status == Status.CHANGED_BY_DELIVERY }
        val unresolved = names(rows) {
            it.status == Status.UNSUPPORTED_CONSTRUCTION || it.status == Status.UNAVAILABLE_RECEIVER_OBSERVATION ||
                it.status == Status.MISSING_EVIDENCE
        }
        // substringBefore(':') keeps only each conclusion's leading label, such as
        // "MISSING_EVIDENCE" or "INCOMPLETE".
        val statement = "Matched fields: $matched; Android changed: $changed; could not construct or observe: " +
            "$unresolved; fixture behaviour: ${fixtureOutcome.substringBefore(':')}; capture quality and timing: " +
            "${qualitySummary.substringBefore(':')}, ${timingConclusion.substringBefore(':')}; not executed: $notExecuted."

        val markdown = buildString {
            appendLine("# Touch comparison" + (trialId?.let { " (trial $it)" } ?: ""))
            appendLine()
            append("This compares SYNTHETIC input injected by backend shizuku_custom with a measured physical trace (profile ${reference.id}) and with what a receiver observed. ")
            appendLine("Android may change or drop fields in delivery; each row says where a difference arose.")
            appendLine("Not a claim of physical origin, physical equivalence, or that the input cannot be told apart from a physical touch.")
            appendLine()
            appendLine("## Notes")
            appendLine()
            appendLine("- Canonical receiver records: ${received_rel.size} activity_pre_dispatch motion event(s); " +
                "producer constructed events: ${constructed_rel.size}; reference events: ${reference_.size}.")
            appendLine("- Namespaces: physical reference, requested (plan), constructed (effective, producer side), received (receiver side) are never merged.")
            appendLine("- Translation: $tlabel")
            appendLine("- Thresholds (report settings, not physical facts): relative-time tolerance +/-1.0 ms, dispatch lateness tolerance $LATENESS_TOLERANCE_MS ms unless the producer logged its own, geometry abs $TOL_GEOM, position abs $TOL_POS px. Float bit patterns are compared first; nothing is rounded before equality.")
            for (n in notes) appendLine("- $n")
            appendLine()
            appendLine("## Field comparison")
            appendLine()
            appendLine("| field | physical reference | requested | constructed | received | status | delta / tolerance | reason | records |")
            appendLine("|---|---|---|---|---|---|---|---|---|")
            // One table line per Row, in append order. Every cell passes through cell(), and
            // record ids are joined with spaces.
            for (row in rows) {
                val cells = listOf(
                    row.field, row.physicalReference, row.requested, row.constructed, row.received,
                    row.status.name, row.deltaAndTolerance, row.reason, row.recordRefs.joinToString(" "),
                )
                appendLine("| " + cells.joinToString(" | ") { cell(it) } + " |")
            }
            appendLine()
            appendLine("## History metrics")
            appendLine()
            appendLine("- Planned sample count ($refLabel): ${metrics.plannedSamples}")
            appendLine("- Constructed batch count: ${metrics.constructedBatches ?: "n/a"}")
            appendLine("- Received sample count: ${metrics.receivedSamples ?: "n/a"}")
            appendLine("- Received callback count: ${metrics.receivedCallbacks ?: "n/a"}")
            appendLine("- Missing samples: ${metrics.missingSamples ?: "n/a"}; extra samples: ${metrics.extraSamples ?: "n/a"}; different samples: ${metrics.differentSamples ?: "n/a"}")
            appendLine("- Sample-stream equivalence and callback/batch-layout equivalence are separate metrics (see the two history rows).")
            appendLine()
            appendLine("## Conclusions (independent)")
            appendLine()
            appendLine("**Gesture recognition.** ${conclusions.gestureRecognition}")
            appendLine()
            appendLine("**Capture quality.** ${conclusions.captureQuality}")
            appendLine()
            appendLine("**Field preservation.** ${conclusions.fieldPreservation}")
            appendLine()
            appendLine("**Timing criterion.** ${conclusions.timing}")
            appendLine()
            appendLine("**Device identity.** ${conclusions.identity}")
            appendLine()
            appendLine("## Statement")
            appendLine()
            appendLine(statement)
        }

        // The Report carries the same rows, conclusions, metrics and notes used for the Markdown,
        // so callers can inspect them without parsing the text.
        return Report(markdown, rows, conclusions, metrics, notes)
    }

    // ---- small helpers -----------------------------------------------------

    private fun dcmp(tol: Double): (Double, Double) -> Int =
        { a, b -> if (a == b) 0 else if (abs(a - b) <= tol) 1 else 2 }

    // Bit-identical floats are exact; otherwise within tolerance unless either is NaN.
    private fun fcmp(tol: Double): (Float, Float) -> Int = { a, b ->
        if (a.toRawBits() == b.toRawBits()) 0
        else if (!a.isNaN() && !b.isNaN() && abs(a.toDouble() - b) <= tol) 1
        else 2
    }

    /**
     * Example with tolNs 1_000_000: 0 against 999_999 gives 1, and 0 against 1_000_001 gives 2.
     */
    private fun lcmp(tolNs: Long): (Long, Long) -> Int =
        { a, b -> if (a == b) 0 else if (abs(a - b) <= tolNs) 1 else 2 }

    /**
     * A pair takes the worse of its two axes. Example: x bit-equal (0) and y off by 0.0005 (1)
     * gives 1.
     */
    private fun pcmp(tol: Double): (Pair<Float, Float>, Pair<Float, Float>) -> Int {
        val f = fcmp(tol)
        return { a, b -> max(f(a.first, b.first), f(a.second, b.second)) }
    }

    /**
     * Any differing element, length or order gives 2; there is no within-tolerance result.
     */
    private fun <T> listCmp(): (List<T>, List<T>) -> Int = { a, b -> if (a == b) 0 else 2 }

    // Depth-first search for the first of the given keys anywhere inside a JSON object.
    private fun findKey(element: JsonElement?, vararg names: String): JsonElement? {
        // Keys on the current object are checked first, in the order given, before descending into
        // child objects in iteration order. Arrays are not searched, so values nested inside
        // arrays are never found.
        if (element is JsonObject) {
            for (n in names) {
                element[n]?.let { return it }
            }
            for (child in element.values) {
                findKey(child, *names)?.let { return it }
            }
        }
        return null
    }

    /**
     * Builds one event from a logged payload. Time comes from evTime, each history entry gets its
     * own time and first pointer, and the current sample comes from the payload's first pointer.
     * History entries without pointers are dropped.
     */
    private fun evFromJson(p: JsonObject, id: String?): Ev {
        val (t, tIsNs) = evTime(p)
        val hist = ((p["history"] as? JsonArray) ?: emptyList<JsonElement>()).mapNotNull { h ->
            (h as? JsonObject)?.let { ho -> firstPointer(ho)?.let { smFromJson(it, evTime(ho).first) } }
        }
        val cur = firstPointer(p)?.let { smFromJson(it, t) }
        // Object form uses "name", or else passes "masked" to Act.name; a string is uppercased; a
        // number goes to Act.name. Anything else is null, which the action-sequence row shows as
        // "?".
        val action = when (val a = p["action"]) {
            is JsonObject -> a.str("name") ?: a["masked"].int()?.let { Act.name(it) }
            is JsonPrimitive -> if (a.isString) a.content.uppercase(Locale.ROOT) else a.intOrNull?.let { Act.name(it) }
            else -> null
        }
        val st = HashMap<String, String>()
        // Event-level missing statuses go into st, and listRow reads them for device id, source,
        // flags and display id.
        for (k in listOf("deviceId", "source", "flags", "displayId", "xPrecision", "yPrecision", "action")) {
            missingStatus(p[k])?.let { st[k] = it }
        }
        return Ev(
            action, t, tIsNs, hist, cur,
            p["deviceId"].int(), p["source"].int(), p["flags"].int(), p["displayId"].int(),
            p["xPrecision"].floatOf(), p["yPrecision"].floatOf(), id, p.str("deviceSnapshotId"), st,
        )
    }

    /** Event time in ns, and whether it was logged in ns (else derived from ms). */
    private fun evTime(o: JsonObject): Pair<Long?, Boolean> {
        // eventTimeNanosJava is preferred, then eventTimeNanos. Otherwise milliseconds are scaled,
        // e.g. 1234 ms becomes 1_234_000_000 ns with the flag false.
        val ns = o["eventTimeNanosJava"].lg() ?: o["eventTimeNanos"].lg()
        if (ns != null) return ns to true
        return o["eventTimeMs"].lg()?.let { it * 1_000_000L } to false
    }

    private fun evsFromSteps(
        steps: List<Step>,
        deviceId: Int?,
        source: Int?,
        flags: Int?,
        display: Int?,
        xp: Float?,
        yp: Float?,
        histOffsets: Map<Int, List<Long>> = emptyMap(),
        resolved: Boolean = true,
    ): List<Ev> = steps.mapIndexed { i, step ->
        // Unresolved history only has sample times, no values.
        val hist = if (step.history.isEmpty() && !resolved) {
            (histOffsets[i] ?: emptyList()).map { Sm(it, emptyMap(), null, emptyMap()) }
        } else {
            // Each history entry contributes its first pointer at its own offset, so every history
            // entry needs at least one pointer.
            step.history.map { smOf(it.pointers.first(), it.offsetNs) }
        }
        // Events built from steps always mark their time as ns and carry no record ids, snapshot
        // ids or event-level statuses.
        val action = Act.name(step.actionMasked)
        val cur = step.pointers.firstOrNull()?.let { smOf(it, step.offsetNs) }
        Ev(action, step.offsetNs, true, hist, cur, deviceId, source, flags, display, xp, yp, null, null, emptyMap())
    }

    private fun firstPointer(o: JsonObject): JsonObject? =
        (o["pointers"] as? JsonArray)?.firstOrNull() as? JsonObject

    // History samples first, then the current sample, per event.
    private fun flatten(evs: List<Ev>): List<Sm> = evs.flatMap { it.hist + listOfNotNull(it.cur) }

    private fun fmtF(f: Float?): String = f?.toString() ?: "n/a"

    private fun fmtMs(ns: Long?): String =
        ns?.let { String.format(Locale.ROOT, "%.3f ms", it / 1e6) } ?: "n/a"

    /**
     * Decides one status from the four values, and the order matters. Receiver presence is checked
     * first, then constructed against received (a delivery change), then reference against
     * received. Only after that is a reference mismatch attributed to construction, to the
     * request, or to nothing.
     */
    private fun <T : Any> layer(
        ref: T?,
        req: T?,
        cons: T?,
        recv: T?,
        recvPresent: Boolean,
        haveReceiver: Boolean,
        consSt: String?,
        cmp: (T, T) -> Int,
    ): Pair<Status, String> {
        if (!haveReceiver) return Status.MISSING_EVIDENCE to "no activity_pre_dispatch receiver record"
        if (!recvPresent) return Status.MISSING_EVIDENCE to "receiver has no event at this position"
        if (recv == null) return Status.UNAVAILABLE_RECEIVER_OBSERVATION to "receiver reported this field as unavailable"
        // Example: constructed 1.0 and received 1.2 under tolerance 1e-4 give CHANGED_BY_DELIVERY
        // whatever the reference is.
        if (cons != null && cmp(cons, recv) == 2) {
            return Status.CHANGED_BY_DELIVERY to "constructed value differs from the received value"
        }
        if (ref == null) return Status.MISSING_EVIDENCE to "no physical reference value for this field"
        val c = cmp(ref, recv)
        if (c == 0) return Status.EXACT_MATCH to ""
        if (c == 1) return Status.NUMERIC_MATCH_WITHIN_TOLERANCE to "within tolerance"
        // Reached only when reference and received differ beyond tolerance. Example: reference
        // 2.0, constructed 1.0 and received 1.0 give UNSUPPORTED_CONSTRUCTION, because delivery
        // kept what was built.
        if (consSt == "unsupported") return Status.UNSUPPORTED_CONSTRUCTION to "injector marked this field unsupported"
        if (cons != null) {
            return Status.UNSUPPORTED_CONSTRUCTION to
                "constructed and delivered values agree but differ from the physical reference"
        }
        // Without constructed evidence the request stands in. A request that differs from the
        // received value is blamed on delivery; one that matches is blamed on the request.
        if (req != null) {
            return if (cmp(req, recv) == 2) {
                Status.CHANGED_BY_DELIVERY to "requested value differs from received (no constructed-event evidence)"
            } else {
                Status.UNSUPPORTED_CONSTRUCTION to
                    "delivered as requested; the request itself differs from the physical reference"
            }
        }
        return Status.MISSING_EVIDENCE to "differs from the physical reference and no producer record to attribute it"
    }

    /**
     * Rewrites every history and current sample while keeping all event-level fields. shiftPos and
     * relPos use it.
     */
    private fun mapSm(evs: List<Ev>, fn: (Sm) -> Sm): List<Ev> = evs.map { e ->
        Ev(
            e.action, e.tNs, e.tIsNs, e.hist.map(fn), e.cur?.let(fn), e.deviceId, e.source, e.flags,
            e.displayId, e.xPrec, e.yPrec, e.id, e.snapshotId, e.st,
        )
    }

    /** The status a field object carries when it has no value and was not captured. */
    private fun missingStatus(e: JsonElement?): String? {
        // Only objects whose value is absent or JSON null qualify, and a status of "captured", or
        // none, yields null. Example: {"value":null,"status":"unsupported"} gives "unsupported",
        // which layer turns into UNSUPPORTED_CONSTRUCTION.
        val o = (e as? JsonObject)?.takeIf { it["value"] == null || it["value"] is JsonNull } ?: return null
        val status = o.str("status")
        return if (status != null && status != "captured") status else null
    }

    /**
     * Blank lines, malformed lines and non-object JSON are dropped without a note.
     */
    private fun parseObjs(lines: List<String>): List<JsonObject> = lines.mapNotNull { line ->
        if (line.isBlank()) null
        else runCatching { Json.parseToJsonElement(line) as? JsonObject }.getOrNull()
    }

    // Times relative to the first event of the trace.
    private fun rel(evs: List<Ev>): List<Ev> {
        // If the first event has no time, the list is returned unchanged. Example: 1_000_000_000
        // and 1_008_000_000 ns become 0 and 8_000_000. A history sample earlier than the first
        // event gets a negative time.
        val t0 = evs.firstOrNull()?.tNs ?: return evs
        fun sh(s: Sm) = Sm(s.tNs?.let { it - t0 }, s.f, s.tool, s.axes, s.st)
        return evs.map { e ->
            Ev(
                e.action, e.tNs?.let { it - t0 }, e.tIsNs, e.hist.map { sh(it) }, e.cur?.let { sh(it) },
                e.deviceId, e.source, e.flags, e.displayId, e.xPrec, e.yPrec, e.id, e.snapshotId, e.st,
            )
        }
    }

    // Positions relative to the first event's current sample.
    private fun relPos(evs: List<Ev>): List<Ev> {
        // Each sample's x and y become differences from the first event's current sample. If that
        // sample lacks x or y, that axis becomes null throughout.
        val c = evs.firstOrNull()?.cur ?: return evs
        val x0 = c.f["x"]
        val y0 = c.f["y"]
        return mapSm(evs) { s ->
            val x = s.f["x"]?.let { v -> x0?.let { v - it } }
            val y = s.f["y"]?.let { v -> y0?.let { v - it } }
            Sm(s.tNs, s.f + mapOf("x" to x, "y" to y), s.tool, s.axes, s.st)
        }
    }

    /**
     * These ranks, not the enum declaration order, define severity, so perEvent ranks
     * MISSING_EVIDENCE above CHANGED_BY_DELIVERY.
     */
    private fun severity(s: Status): Int = when (s) {
        Status.EXACT_MATCH -> 0
        Status.NUMERIC_MATCH_WITHIN_TOLERANCE -> 1
        Status.NOT_APPLICABLE -> 2
        Status.UNSUPPORTED_CONSTRUCTION -> 3
        Status.CHANGED_BY_DELIVERY -> 4
        Status.UNAVAILABLE_RECEIVER_OBSERVATION -> 5
        Status.MISSING_EVIDENCE -> 6
    }

    /**
     * Adds dx and dy to every sample's x and y; missing coordinates stay null.
     */
    private fun shiftPos(evs: List<Ev>, dx: Float, dy: Float): List<Ev> = mapSm(evs) { s ->
        val x = s.f["x"]?.let { it + dx }
        val y = s.f["y"]?.let { it + dy }
        Sm(s.tNs, s.f + mapOf("x" to x, "y" to y), s.tool, s.axes, s.st)
    }

    /**
     * Each of the nine keys gets a value and, when its field object reports one, a missing status.
     */
    private fun smFromJson(p: JsonObject, tNs: Long?): Sm {
        val f = HashMap<String, Float?>()
        val st = HashMap<String, String>()
        for (k in KEYS) {
            // Screen coordinates (rawX/rawY) win over view-local x/y when present.
            val e = when (k) {
                "x" -> p["rawX"]?.takeIf { it.floatOf() != null } ?: p["x"]
                "y" -> p["rawY"]?.takeIf { it.floatOf() != null } ?: p["y"]
                else -> p[k]
            }
            // Because x and y prefer rawX and rawY, received positions are screen coordinates when
            // captured. The status for x and y comes from whichever element was chosen.
            f[k] = e.floatOf()
            missingStatus(e)?.let { st[k] = it }
        }
        // The status is stored under "toolType", which the tool type row reads.
        val toolElement = p["toolType"]
        val tool = toolElement.int()
        missingStatus(toolElement)?.let { st["toolType"] = it }
        val axes = HashMap<Int, Float>()
        when (val a = p["axes"]) {
            is JsonArray -> for (item in a) {
                val ao = item as? JsonObject ?: continue
                val axis = ao["axis"].int()
                val v = ao.floatOf()
                // Only axes numbered outside 0..8 with a non-zero value are kept. In array form,
                // the value is read from the item object itself, as a plain "value" or a bit
                // pattern.
                if (axis != null && axis !in 0..8 && v != null && v != 0f) axes[axis] = v
            }
            is JsonObject -> for ((k, value) in a) {
                val axis = k.toIntOrNull()
                val v = value.floatOf()
                // In object form, keys are axis numbers; non-numeric keys are skipped.
                if (axis != null && axis !in 0..8 && v != null && v != 0f) axes[axis] = v
            }
            else -> {}
        }
        return Sm(tNs, f, tool, axes, st)
    }

    /**
     * Plan samples use the same axis filter as logged ones, so both sides list only non-zero axes
     * outside 0..8. st stays empty because a plan has no missing statuses.
     */
    private fun smOf(p: PointerSpec, t: Long?): Sm {
        val f = mapOf(
            "x" to p.x, "y" to p.y, "pressure" to p.pressure, "size" to p.size,
            "touchMajor" to p.touchMajor, "touchMinor" to p.touchMinor,
            "toolMajor" to p.toolMajor, "toolMinor" to p.toolMinor, "orientation" to p.orientation,
        )
        val axes = LinkedHashMap<Int, Float>()
        for ((k, v) in p.axes) {
            if (k in 0..8 || v == 0f) continue
            axes[k] = v
        }
        return Sm(t, f, p.toolType, axes)
    }

    /**
     * Each text starts with a label before its first colon, which the statement extracts.
     */
    data class Conclusions(
        val gestureRecognition: String,
        val captureQuality: String,
        val fieldPreservation: String,
        val timing: String,
        val identity: String,
    )

    /**
     * One motion event. tNs is in ns, relative after rel. tIsNs tells whether the time was logged
     * in ns. st holds event-level missing statuses keyed by field name.
     */
    class Ev(
        val action: String?,
        val tNs: Long?,
        val tIsNs: Boolean,
        val hist: List<Sm>,
        val cur: Sm?,
        val deviceId: Int?,
        val source: Int?,
        val flags: Int?,
        val displayId: Int?,
        val xPrec: Float?,
        val yPrec: Float?,
        val id: String?,
        val snapshotId: String?,
        val st: Map<String, String>,
    )

    /** The four namespaces compared: physical reference, requested, constructed, received. */
    class Grp(
        val ref: List<Ev>,
        val req: List<Ev>,
        val cons: List<Ev>,
        val recv: List<Ev>,
    )

    /**
     * A null member means that stream was unavailable and is rendered as "n/a".
     */
    data class HistoryMetrics(
        val plannedSamples: Int?,
        val constructedBatches: Int?,
        val receivedSamples: Int?,
        val receivedCallbacks: Int?,
        val missingSamples: Int?,
        val differentSamples: Int?,
        val extraSamples: Int?,
    )

    class Report(
        val markdown: String,
        val rows: List<Row>,
        val conclusions: Conclusions,
        val history: HistoryMetrics,
        val notes: List<String>,
    )

    /**
     * The four value columns are display strings, not values; recordRefs lists the record ids
     * behind the row.
     */
    data class Row(
        val field: String,
        val physicalReference: String,
        val requested: String,
        val constructed: String,
        val received: String,
        val status: Status,
        val deltaAndTolerance: String,
        val reason: String,
        val recordRefs: List<String>,
    )

    /** One pointer sample: time, core axes, tool type, extra axes and per-field missing statuses. */
    class Sm(
        val tNs: Long?,
        val f: Map<String, Float?>,
        val tool: Int?,
        val axes: Map<Int, Float>,
        val st: Map<String, String> = emptyMap(),
    )

    /**
     * severity(), not this declaration order, decides which status dominates a per-event row.
     */
    enum class Status {
        EXACT_MATCH,
        NUMERIC_MATCH_WITHIN_TOLERANCE,
        CHANGED_BY_DELIVERY,
        UNSUPPORTED_CONSTRUCTION,
        UNAVAILABLE_RECEIVER_OBSERVATION,
        NOT_APPLICABLE,
        MISSING_EVIDENCE,
    }
}

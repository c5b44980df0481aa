package `fun`.harshit.studylauncher

import `fun`.harshit.core.suite.IngestKeys
import java.time.Instant
import java.time.ZoneId
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * Builders for the launcher's sync events. Each returns a [SyncEvent] carrying a
 * JSON payload, the time it happened and a dedupe key built by [key].
 */
object SyncRows {
    private const val SUGGESTION_CAP = 10
    /** When set, its value replaces the `epoch` salt in [key]. */
    @Volatile var frozenEpoch: (() -> Int)? = null

    class Status(
        val battery: Int,
        val charging: Boolean,
        val net: String?,
        val ringer: String?,
        val dnd: Boolean,
        val focus: Boolean,
        val solved: Int,
        val target: Int,
        /** Screen-on time today in seconds; null when unknown (then omitted). */
        val screenS: Int?,
    )

    // ── facets ─────────────────────────────────────────────────────────────────

    /**
     * One turn of a chat session. [idx] is the turn number; together with [role]
     * it forms the version part of the dedupe key.
     */
    fun turn(
        sessionId: String, idx: Int, role: String, text: String, lang: String?,
        ts: Long, attachments: List<Pair<String, String>>, epoch: Int,
    ): SyncEvent {
        val payload = buildJsonObject {
            put("sessionId", sessionId)
            put("turn", idx)
            put("role", role)
            put("text", text.take(4000))
            if (lang != null) put("language", lang)
            if (attachments.isNotEmpty()) put("attachments", JsonArray(attachments.map { (type, title) ->
                buildJsonObject {
                    put("type", type)
                    put("title", title.take(100))
                }
            }))
        }
        /**
         * Turn number plus role form the version, so two roles at the same idx do not collide.
         */
        return SyncEvent("jarvis.turn", payload, ts, key("turn", sessionId, "$idx|$role", epoch))
    }

    /** A checklist item as ADDED (or CHECKED when [done]=true). Id is a stable
     *  hash of the text so re-adding the same text is an idempotent upsert, not
     *  a duplicate. Upserts into `launcher.todo`. */
    fun todo(
        text: String, done: Boolean, now: Long, epoch: Int,
        /** The checklist item's creation time (epoch ms), sent as `created_at`;
         *  null when unknown, then omitted. */
        createdAt: Long? = null,
    ): SyncEvent {
        val id = todoId(text)
        val payload = buildJsonObject {
            put("id", id)
            put("title", text.take(200))
            put("done", done)
            put("updated_at", iso(now))
            // completion stamps now (the instant the check happened), not creation.
            if (done) put("completed_at", iso(now))
            if (createdAt != null) put("created_at", iso(createdAt))
        }
        val event = if (done) "launcher.todo.completed" else "launcher.todo.created"
        val raw = JsonObject(buildMap {
            put("subject", JsonPrimitive(text.take(80)))
            put("upsert", upsert("launcher.todo", payload))
            put("id", JsonPrimitive(id))
        })
        // The version "done"/"open" keeps completing an item from colliding with its creation,
        // even for the same id.
        return SyncEvent(event, raw, now, key(event, id, if (done) "done" else "open", epoch))
    }

    /** Stable, locale-independent id from text: "t-" + first 12 hex of sha256(trimmed
     *  text). */
    fun todoId(text: String): String {
        // Trimming makes " Buy milk " and "Buy milk" share an id. Case still counts.
        val normalized = text.trim()
        return "t-" + IngestKeys.sha256Hex(normalized).take(12)
    }

    /** Phone snapshot → launcher.phone_status. */
    fun phoneStatus(
        status: Status, device: String, version: String, ts: Long, epoch: Int,
    ): SyncEvent {
        val payload = buildJsonObject {
            put("ts", iso(ts))
            put("device_id", device)
            put("app", "launcher")
            put("app_version", version)
            put("focus_on", status.focus)
            put("dnd_on", status.dnd)
            put("solved_today", status.solved)
            put("target", status.target)
            put("battery_pct", status.battery)
            put("charging", status.charging)
        }
        val raw = JsonObject(buildMap {
            put("batteryPct", JsonPrimitive(status.battery))
            put("charging", JsonPrimitive(status.charging))
            put("focusOn", JsonPrimitive(status.focus))
            put("dndOn", JsonPrimitive(status.dnd))
            // A null net or ringer is written as JSON null, unlike screenTimeS, which is left out.
            put("network", JsonPrimitive(status.net))
            put("ringer", JsonPrimitive(status.ringer))
            // Screen-on seconds today, omitted when unknown.
            status.screenS?.let { put("screenTimeS", JsonPrimitive(it)) }
            put("upsert", upsert("launcher.phone_status", payload))
        })
        // The key uses the device and the millisecond timestamp, so each snapshot is distinct.
        return SyncEvent("launcher.phone.status", raw, ts, key("status", device, ts.toString(), epoch))
    }

    /** Insights snapshot: today's counters plus the first suggestions, each given as
     *  (title, why, slug). */
    fun insights(
        titles: List<Triple<String, String, String?>>, solved: Int, streak: Int, revision: Int,
        day: String, epoch: Int,
    ): SyncEvent {
        val sugs = JsonArray(titles.take(SUGGESTION_CAP).map { s ->
            buildJsonObject {
                put("title", s.first)
                put("why", s.second.take(200))
                if (s.third != null) put("slug", s.third)
            }
        })
        val payload = buildJsonObject {
            put("day", day)
            put("solvedToday", solved)
            put("streak", streak)
            put("revisionDue", revision)
            put("suggestions", sugs)
        }
        // The key's version joins every title, not just the first SUGGESTION_CAP shown, so a
        // change past the cap still yields a new key. The time is the call time, not the day.
        return SyncEvent("launcher.insights.snapshot", payload, System.currentTimeMillis(), key("insights", day, titles.joinToString("|") { it.first }, epoch))
    }

    /** A routine's definition; its JSON form is the version part of the key. */
    fun routineDef(r: Routine, epoch: Int): SyncEvent {
        val raw = JsonObject(mapOf("subject" to JsonPrimitive(r.name), "routine" to r.asJson()))
        return SyncEvent("launcher.routine.defined", raw, System.currentTimeMillis(), key("routine", r.id, r.asJson().toString(), epoch))
    }

    fun routineRun(r: Routine, detail: String, ts: Long, epoch: Int): SyncEvent {
        // The key is built first so the payload's dedupe_key and the returned event carry the same
        // value.
        val dedupeKey = key("routine_run", r.id, ts.toString(), epoch)
        val payload = buildJsonObject {
            put("ts", iso(ts))
            put("routine", r.name.ifBlank { r.id })
            put("outcome", "fired")
            put("detail", buildJsonObject {
                put("trigger", JsonPrimitive(r.trigger))
                put("action", JsonPrimitive(r.action))
                put("text", JsonPrimitive(detail.take(200)))
            })
            put("dedupe_key", dedupeKey)
        }
        val raw = JsonObject(buildMap {
            put("subject", JsonPrimitive(r.name))
            put("upsert", upsert("launcher.routine_run", payload))
        })
        return SyncEvent("launcher.routine.fired", raw, ts, dedupeKey)
    }

    /** Calendar event → upsert into launcher.agenda_item. id = source-prefixed,
     *  start-anchored stable event id. */
    fun agenda(
        eventId: String, begin: Long, end: Long, title: String,
        location: String?, allDay: Boolean, epoch: Int, now: Long,
    ): SyncEvent {
        // The same eventId with a different begin gives a different id, so a moved start becomes a
        // new row rather than an update.
        val id = "cal-$eventId-$begin"
        val payload = buildJsonObject {
            put("id", id)
            put("title", title.ifBlank { "Event" }.take(200))
            put("start_at", iso(begin))
            put("end_at", iso(end))
            put("kind", if (allDay) "all_day" else "event")
            put("source", "google")
            put("updated_at", iso(now))
            put("raw", buildJsonObject { if (!location.isNullOrBlank()) put("location", location.take(200)) })
        }
        val raw = JsonObject(buildMap {
            put("subject", JsonPrimitive(title.take(80)))
            put("upsert", upsert("launcher.agenda_item", payload))
        })
        // begin is already in the id, so the version adds title hash, end and location; changing
        // any of them gives a new key. A null location renders as the text "null".
        return SyncEvent("launcher.agenda.item", raw, begin, key("agenda", id, "${title.hashCode()}|$end|$location", epoch))
    }

    /** Journal line of the form "label→text". id = first 16 hex of sha256(line), so
     *  re-sending the same line is a no-op. */
    fun journal(entry: String, epoch: Int): SyncEvent {
        // With no '→', label is "" and text is the whole entry. For example, "mood→calm" gives
        // label "mood" and text "calm". The id hashes the full entry, label included.
        val label = entry.substringBefore('→', "")
        val text = entry.substringAfter('→')
        val id = IngestKeys.sha256Hex(entry).take(16)
        val payload = buildJsonObject {
            put("id", id)
            put("text", text.take(600))
            put("label", label)
        }
        // The version is empty, so the key depends only on the id and the salt.
        return SyncEvent("launcher.journal.added", payload, System.currentTimeMillis(), key("journal", id, "", epoch))
    }

    /** Journal text written at [ts]; id = first 16 hex of sha256("ts|text"). */
    fun journalNow(text: String, ts: Long, epoch: Int): SyncEvent {
        val payload = buildJsonObject {
            put("id", IngestKeys.sha256Hex("$ts|$text").take(16))
            put("text", text.take(600))
        }
        // The key uses the raw "ts|text", not the hashed id, and the text is not truncated there,
        // so texts that differ past 600 chars still get distinct keys.
        return SyncEvent("launcher.journal.added", payload, ts, key("journal", "$ts|$text", "", epoch))
    }

    /** A finished focus session → launcher.focus_session. */
    fun focusSession(
        id: String, startedAt: Long, endedAt: Long?, durationS: Int?, epoch: Int,
    ): SyncEvent {
        val row = buildJsonObject {
            put("id", id)
            put("started_at", iso(startedAt))
            if (endedAt != null) put("ended_at", iso(endedAt))
            if (durationS != null) put("duration_s", durationS)
            put("source", "launcher")
        }
        val raw = JsonObject(buildMap {
            if (durationS != null) put("durationS", JsonPrimitive(durationS))
            put("upsert", upsert("launcher.focus_session", row))
        })
        // With no end, the event time falls back to the start and the version is "0", so a later
        // call with an end gets a different key.
        return SyncEvent("launcher.focus.finished", raw, endedAt ?: startedAt,
            key("focus", id, (endedAt ?: 0L).toString(), epoch))
    }

    /** One app's foreground seconds for a day → launcher.app_usage_daily. The dedupe
     *  key covers the day, the package and the seconds. */
    fun usage(
        day: String, pkg: String, foregroundS: Int, launches: Int?, epoch: Int, now: Long,
    ): SyncEvent {
        val row = buildJsonObject {
            put("day", day)
            put("package", pkg)
            put("foreground_s", foregroundS)
            if (launches != null) put("launches", launches)
        }
        val raw = JsonObject(buildMap {
            put("package", JsonPrimitive(pkg))
            put("foregroundS", JsonPrimitive(foregroundS))
            put("upsert", upsert("launcher.app_usage_daily", row))
        })
        return SyncEvent("launcher.app.usage", raw, now,
            key("usage", "$day|$pkg", foregroundS.toString(), epoch))
    }

    // ── plumbing ───────────────────────────────────────────────────────────────

    /** Dedupe key: first 40 hex of sha256("kind|id|version|salt"), where the salt is
     *  [frozenEpoch] when set, else [epoch]. */
    fun key(kind: String, id: String, version: String, epoch: Int): String {
        // A set frozenEpoch overrides the epoch argument for every builder, so keys stay the same
        // across calls that pass different epochs. Without it, bumping epoch changes every key and
        // the same event is sent again under a new key.
        val salt = frozenEpoch?.invoke() ?: epoch
        return IngestKeys.sha256Hex("$kind|$id|$version|$salt").take(40)
    }

    /**
     * Every upsert is wrapped as {"table": …, "row": …}.
     */
    private fun upsert(table: String, row: JsonObject): JsonObject = JsonObject(
        mapOf("table" to JsonPrimitive(table), "row" to row),
    )

    /** UTC millis → ISO-8601 `Instant.toString()`. */
    fun iso(ms: Long): String = Instant.ofEpochMilli(ms).toString()

    /** Local date of [ms] in [zone], ISO formatted. */
    fun day(ms: Long, zone: ZoneId = ZoneId.systemDefault()): String =
        Instant.ofEpochMilli(ms).atZone(zone).toLocalDate().toString()
}

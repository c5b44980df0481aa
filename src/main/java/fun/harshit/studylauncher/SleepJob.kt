/*
 * Runs the morning sleep check. It reads usage events since 18:00 yesterday, gets a candidate from
 * SleepEstimator, stores it in shared preferences, emits a sync event, and posts a notification
 * with Yes and Not right buttons. The buttons broadcast to JarvisReceiver with an action and a how
 * extra. answer then loads the stored record, applies the choice, saves and emits it again, and
 * removes the notification. Only the latest record is kept, and its day field stops a second
 * question on the same day.
 */
package `fun`.harshit.studylauncher

import android.app.NotificationManager
import android.app.PendingIntent
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import `fun`.harshit.studylauncher.jarvis.JarvisReceiver
import java.time.ZoneId
import java.time.ZonedDateTime
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

object SleepJob {

    /**
     * Lazy, so Graph.app is only read on first use.
     */
    private val sp by lazy {
        Graph.app.getSharedPreferences("sleep", Context.MODE_PRIVATE)
    }
    /**
     * The same id is used by notify and cancel, so answer removes the very question runIfDue
     * posted.
     */
    private const val ID = 7360
    private const val ACTION = "fun.harshit.studylauncher.SLEEP_ANSWER"
    private const val HOW = "how"

    // Estimates last night's sleep once per morning (6:00 to 14:00) and asks the user to confirm it.
    fun runIfDue(ctx: Context) {
        if (!LauncherSync.on || !Usage.hasAccess(ctx)) return
        val zone = ZoneId.systemDefault()
        val now = ZonedDateTime.now(zone)
        if (now.hour < 6 || now.hour >= 14) return
        val day = now.toLocalDate()
        // The day is only saved when a candidate is found. A morning with no candidate is
        // therefore retried on each call until 14:00.
        if (load()?.day == day.toString()) return // asked already today

        // Starting at 18:00 gives the estimator activity before its 21:00 window, so an evening
        // gap has a span to begin from.
        val start = day.minusDays(1).atTime(18, 0).atZone(zone)
            .toInstant().toEpochMilli()
        val usm = ctx.getSystemService(UsageStatsManager::class.java)
        val events = usm.queryEvents(start, now.toInstant().toEpochMilli())
        // One Event object is reused, and getNextEvent overwrites it on each call, so only the
        // timestamp is copied out.
        val e = UsageEvents.Event()
        val timeline = ArrayList<Long>()
        while (events.hasNextEvent()) {
            events.getNextEvent(e)
            if (e.eventType in setOf(
                    UsageEvents.Event.ACTIVITY_RESUMED,
                    UsageEvents.Event.SCREEN_INTERACTIVE,
                    UsageEvents.Event.SCREEN_NON_INTERACTIVE,
                    UsageEvents.Event.KEYGUARD_SHOWN,
                    UsageEvents.Event.KEYGUARD_HIDDEN,
                    UsageEvents.Event.ACTIVITY_PAUSED
                )
            ) timeline.add(e.timeStamp)
        }
        val c = SleepEstimator.estimate(timeline, day, zone) ?: return

        val record = SleepRecord(day.toString(), c)
        save(record)
        // The estimate is synced at once with status estimated, before the user has answered.
        LauncherSync.emit(SleepEvents.event(record, LauncherSyncPrefs.epoch))

        // Separate request codes 7361 and 7362 keep the two intents apart. They share an action
        // and differ only in extras, so with one code FLAG_UPDATE_CURRENT would turn them into a
        // single PendingIntent.
        val yes = PendingIntent.getBroadcast(
            ctx, 7361,
            Intent(ctx, JarvisReceiver::class.java).setAction(ACTION)
                .putExtra(HOW, "confirm"),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        val no = PendingIntent.getBroadcast(
            ctx, 7362,
            Intent(ctx, JarvisReceiver::class.java).setAction(ACTION)
                .putExtra(HOW, "reject"),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        val n = NotificationCompat.Builder(ctx, "remote")
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle("Good morning")
            .setContentText(SleepEvents.text(c, zone))
            .setAutoCancel(true)
            .addAction(0, "Yes", yes)
            .addAction(0, "Not right", no)
            .build()
        // A failure to post is swallowed, and the record stays saved and emitted.
        runCatching {
            ctx.getSystemService(NotificationManager::class.java).notify(ID, n)
        }
    }

    fun answer(ctx: Context, how: String) {
        val record = load() ?: return
        // Any other value saves and emits the record again unchanged; correct is never reached
        // from here.
        val next = when (how) {
            "confirm" -> SleepEvents.confirm(record)
            "reject" -> SleepEvents.reject(record)
            else -> record
        }
        save(next)
        LauncherSync.emit(SleepEvents.event(next, LauncherSyncPrefs.epoch))
        runCatching {
            ctx.getSystemService(NotificationManager::class.java).cancel(ID)
        }
    }

    // ---- last sleep record, stored as JSON ----

    fun save(r: SleepRecord) {
        sp.edit().putString(
            "last", buildJsonObject {
                put("day", r.day)
                put("s", r.original.startMs)
                put("e", r.original.endMs)
                put("g", r.original.gapMinutes)
                put("c", r.original.confidence)
                put("ev", buildJsonArray {
                    r.original.evidence.forEach { add(JsonPrimitive(it)) }
                })
                put("st", r.status)
                r.confirmedStart?.let { put("cs", it) }
                r.confirmedEnd?.let { put("ce", it) }
            }.toString()
        ).apply()
    }

    /**
     * A missing required field or a parse error yields null, which runIfDue treats as not asked
     * today. A missing st falls back to estimated.
     */
    fun load(): SleepRecord? = try {
        val obj = Json.parseToJsonElement(
            sp.getString("last", null) ?: return null
        ).jsonObject
        SleepRecord(
            day = obj.primitiveContent("day")!!,
            original = SleepCandidate(
                startMs = obj.primitiveContent("s")!!.toLong(),
                endMs = obj.primitiveContent("e")!!.toLong(),
                gapMinutes = obj.primitiveContent("g")!!.toInt(),
                confidence = obj.primitiveContent("c")!!,
                evidence = obj["ev"]!!.jsonArray.map {
                    it.jsonPrimitive.content
                },
            ),
            status = obj.primitiveContent("st") ?: "estimated",
            confirmedStart = obj.primitiveContent("cs")?.toLongOrNull(),
            confirmedEnd = obj.primitiveContent("ce")?.toLongOrNull(),
        )
    } catch (t: Throwable) {
        null
    }

    private fun JsonObject.primitiveContent(key: String): String? =
        (this[key] as? JsonPrimitive)?.contentOrNull
}

package `fun`.harshit.studylauncher

import android.content.Context
import android.content.SharedPreferences
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put

/** This phone's notification-mirror switches, the last synced rules, status lines and the audit. */
object NotifMirrorPrefs {
    val prefs: SharedPreferences by lazy { Graph.app.getSharedPreferences("notif_mirror", Context.MODE_PRIVATE) }

    var master: Boolean
        get() = prefs.getBoolean("master", false)
        set(v) { prefs.edit().putBoolean("master", v).apply() }

    var killLocal: Boolean
        get() = prefs.getBoolean("kill_local", false)
        set(v) { prefs.edit().putBoolean("kill_local", v).apply() }

    var callAlerts: Boolean
        get() = prefs.getBoolean("call_alerts", false)
        set(v) { prefs.edit().putBoolean("call_alerts", v).apply() }

    /** Outcome of the last rules sync ("ok", or what went wrong) and when it happened. */
    var rulesState: String
        get() = prefs.getString("rules_state", "").orEmpty()
        set(v) { prefs.edit().putString("rules_state", v).apply() }
    var rulesAt: Long
        get() = prefs.getLong("rules_at", 0L)
        set(v) { prefs.edit().putLong("rules_at", v).apply() }

    var lastMirroredAt: Long
        get() = prefs.getLong("last_mirrored_at", 0L)
        set(v) { prefs.edit().putLong("last_mirrored_at", v).apply() }

    var lastReplyStatus: String
        get() = prefs.getString("last_reply", "").orEmpty()
        set(v) { prefs.edit().putString("last_reply", v).apply() }

    val lastCallStatus: String get() = prefs.getString("last_call", "").orEmpty()
    fun setLastCallStatus(status: String) { prefs.edit().putString("last_call", status).apply() }

    /** Packages whose notifications were seen with a reply action. */
    var replyCapable: Set<String>
        get() = prefs.getStringSet("reply_capable", emptySet()).orEmpty().toSet()
        set(v) { prefs.edit().putStringSet("reply_capable", v).apply() }

    /** Package to the time its last notification was seen. */
    fun seen(): Map<String, Long> = runCatching {
        (Json.parseToJsonElement(prefs.getString("seen", "{}") ?: "{}") as JsonObject)
            .mapValues { (it.value as JsonPrimitive).longOrNull ?: 0L }
    }.getOrDefault(emptyMap())

    fun markSeen(pkg: String, at: Long) {
        val m = seen() + (pkg to at)
        prefs.edit().putString("seen", JsonObject(m.mapValues { JsonPrimitive(it.value) }).toString()).apply()
    }

    /** The rules as last synced, whether or not mirroring is on; null before the first sync. */
    fun rulesAny(): MirrorRules? =
        prefs.getString("rules", null)?.let { s -> runCatching { MirrorRules.parse(Json.parseToJsonElement(s)) }.getOrNull() }

    /** The synced rules while the master switch is on, else null. */
    fun activeRules(): MirrorRules? = if (master) rulesAny() else null

    fun saveRules(r: MirrorRules, at: Long) {
        prefs.edit().putString("rules", r.toJson().toString()).putLong("rules_at", at)
            .putString("rules_state", "ok").apply()
    }

    /** Newest first. */
    fun audit(): List<AuditEntry> = runCatching {
        (Json.parseToJsonElement(prefs.getString("audit", "[]") ?: "[]") as JsonArray).map { e ->
            val o = e as JsonObject
            fun s(k: String) = (o[k] as? JsonPrimitive)?.contentOrNull.orEmpty()
            AuditEntry((o["at"] as? JsonPrimitive)?.longOrNull ?: 0L, s("kind"), s("pkg"), s("status"), s("detail"))
        }
    }.getOrDefault(emptyList())

    /** Keeps the newest 50 entries. */
    @Synchronized fun addAudit(e: AuditEntry) {
        val all = (listOf(e) + audit()).take(50)
        prefs.edit().putString("audit", JsonArray(all.map { a ->
            buildJsonObject {
                put("at", a.at); put("kind", a.kind); put("pkg", a.pkg)
                put("status", a.status); put("detail", a.detail)
            }
        }).toString()).apply()
    }

    fun clearAudit() { prefs.edit().remove("audit").apply() }
}

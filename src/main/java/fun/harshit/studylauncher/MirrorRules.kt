/*
 * Holds the notification-mirroring configuration and converts it to and from JSON. parse reads
 * each field leniently, drops malformed app entries and falls back to defaults for missing values.
 * toJson writes a canonical sorted form that omits hard_denylist and updated_at, so parsing its
 * output loses those two fields. withApp returns a copy with one per-app entry added or replaced.
 */
package `fun`.harshit.studylauncher

import java.time.Instant
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put

// Per-app and denylist rules that gate notification mirroring.
data class MirrorRules(
    val apps: Map<String, MirrorApp> = emptyMap(),   // keyed by pkg
    val denylist: Set<String> = emptySet(),          // package prefixes
    val redactOtp: Boolean = true,
    val kill: Boolean = false,
    val updatedAt: Long = 0L,
    val calls: Boolean = false,
    val hardDenylist: Set<String> = emptySet(),
    val mirrorAll: Boolean = true,      // applies to apps without a per-app entry
) {
    /**
     * Returns null for a package with no per-app entry; MirrorPolicy.decide then falls back to
     * mirrorAll.
     */
    fun app(pkg: String): MirrorApp? = apps[pkg]

    // Union of denylist and hardDenylist.
    val blockedPrefixes: Set<String> get() = denylist + hardDenylist

    /** Apps sorted by package and denylist sorted; hard_denylist and updated_at are not written. */
    fun toJson(): JsonObject = buildJsonObject {
        put("apps", JsonArray(apps.values.sortedBy { it.pkg }.map { a ->
            buildJsonObject {
                put("package", a.pkg)
                put("label", a.label)
                put("mirror", a.mirror)
                put("reply", a.reply && a.mirror) // reply needs mirror
            }
        }))
        put("denylist", JsonArray(denylist.sorted().map { JsonPrimitive(it) }))
        put("redact_otp", redactOtp)
        put("kill", kill)
        put("calls", calls)
        put("mirror_all", mirrorAll)
    }

    /**
     * The map plus pair replaces any existing entry under the same pkg, so each package keeps at
     * most one entry.
     */
    fun withApp(a: MirrorApp): MirrorRules = copy(apps = apps + (a.pkg to a))

    companion object {
        // Returns null only when el is not an object; every other malformed field falls back to
        // its default.
        fun parse(el: JsonElement): MirrorRules? {
            val o = el as? JsonObject ?: return null
            // This is read before the apps because it is the default for any entry that lacks
            // mirror. For example, with mirror_all false, an entry without mirror gets
            // mirror=false and reply=false.
            val ma = (o["mirror_all"] as? JsonPrimitive)?.booleanOrNull ?: true
            // A missing or non-array apps value yields no apps; for duplicate packages,
            // associateBy keeps the last entry.
            val apps = (o["apps"] as? JsonArray ?: emptyList()).mapNotNull { e ->
                val j = e as? JsonObject ?: return@mapNotNull null
                val pkg = (j["package"] as? JsonPrimitive)?.contentOrNull?.trim().orEmpty()
                // An entry whose package is blank after trimming or longer than 200 chars is
                // dropped.
                if (pkg.isEmpty() || pkg.length > 200) return@mapNotNull null
                val mirror = (j["mirror"] as? JsonPrimitive)?.booleanOrNull ?: ma
                // Label capped at 80 chars; reply requires mirror.
                MirrorApp(pkg,
                    label = (j["label"] as? JsonPrimitive)?.contentOrNull.orEmpty().take(80),
                    mirror = mirror, reply = mirror && (j["reply"] as? JsonPrimitive)?.booleanOrNull == true)
            }.associateBy { it.pkg }
            // Number and boolean elements keep their text form, because contentOrNull returns the
            // content of any non-null primitive.
            val deny = parseList(o, "denylist")
            val hard = parseList(o, "hard_denylist")
            // updated_at: epoch millis or an ISO-8601 instant; 0 when absent or unparseable.
            return MirrorRules(
                apps,
                denylist = deny,
                redactOtp = (o["redact_otp"] as? JsonPrimitive)?.booleanOrNull ?: true,
                kill = (o["kill"] as? JsonPrimitive)?.booleanOrNull ?: false,
                updatedAt = (o["updated_at"] as? JsonPrimitive)?.let { it.longOrNull
                    ?: it.contentOrNull?.let { s -> runCatching { Instant.parse(s).toEpochMilli() }.getOrNull() }
                } ?: 0L,
                calls = (o["calls"] as? JsonPrimitive)?.booleanOrNull ?: false,
                hardDenylist = hard,
                mirrorAll = ma,
            )
        }

        // Trimmed, non-empty string entries of the array under [key].
        private fun parseList(o: JsonObject, key: String): Set<String> =
            (o[key] as? JsonArray ?: emptyList()).mapNotNull { e ->
                (e as? JsonPrimitive)?.contentOrNull?.trim()?.takeIf { it.isNotEmpty() }
            }.toSet()
    }
}

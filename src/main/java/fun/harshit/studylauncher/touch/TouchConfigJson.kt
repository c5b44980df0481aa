/*
 * Parses, validates and writes the JSON configuration for touch injection, whose core is an
 * allowlist of target packages. parse rejects unknown fields, runs each allowlisted name through
 * validatePackage, fills defaults and range-checks the scalar fields. Every failure goes through
 * bad as a TouchException with code ALLOWLIST_INVALID. toJson writes exactly the six keys parse
 * accepts, and limits turns a parsed config into effective caps.
 */
package `fun`.harshit.studylauncher.touch

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put

/** Hand-rolled JSON + strict ceiling-only validation for [TouchConfig]. */
object TouchConfigJson {
    const val MAX_PACKAGES = 8
    const val HARD_MAX_POINTERS = 5

    /**
     * Needs at least two dot-separated segments, each starting with a lowercase letter:
     * "dev.keeltest" matches, while "keeltest" and "Dev.app" do not.
     */
    private val SYNTAX = Regex("^[a-z][a-z0-9_]*(\\.[a-z][a-z0-9_]*)+$")
    /**
     * Used with containsMatchIn, so a listed word anywhere in the name rejects it, not just a
     * whole segment.
     */
    private val PAY = Regex(
        "paisa|phonepe|paytm|bhim|razorpay|gpay|googlepay|samsung\\.android\\.spay|wallet|upi" +
            "|banking|\\.bank|netbanking|zerodha|groww|binance|coinbase" +
            "|1password|bitwarden|lastpass|keepass")
    private val SYSTEM_PREFIXES = listOf(
        "android.", "com.android.", "com.google.", "com.samsung.", "com.sec.", "moe.shizuku.")
    private val PRODUCTION = setOf("fun.harshit.studylauncher", "fun.harshit.leetcodecompanion")
    private val TEST_SUFFIXES = listOf(".test", ".debug", ".keeltest")
    /**
     * The only top-level fields parse accepts; toJson writes this same set.
     */
    private val KEYS = setOf("allowedPackages", "maxPointers", "multitouchEnabled",
        "syncMode", "latenessToleranceMs", "maxDurationMs")

    fun default(): TouchConfig =
        TouchConfig(allowedPackages = listOf("dev.keeltest"))

    /** Effective caps derived from [c]; pointers stay at 1 unless multitouch is enabled. */
    fun limits(c: TouchConfig): TouchLimits {
        // With multitouch on, maxPointers 9 becomes 5 and 0 becomes 1; with it off the cap is 1
        // whatever maxPointers holds.
        val pointers = if (c.multitouchEnabled) c.maxPointers.coerceIn(1, HARD_MAX_POINTERS) else 1
        return TouchLimits(maxPointers = pointers, maxDurationMs = c.maxDurationMs)
    }

    fun parse(json: String): TouchConfig {
        // A TouchException from the non-object case is rethrown unchanged, so only real parser
        // errors are reported as unparseable, with their message cut to 120 characters.
        val obj = try {
            Json.parseToJsonElement(json) as? JsonObject
                ?: bad("config must be a JSON object")
        } catch (e: TouchException) {
            throw e
        } catch (e: Exception) {
            bad("unparseable config: ${e.message?.take(120)}")
        }
        for (k in obj.keys) if (k !in KEYS) bad("unknown config field '$k'")

        // Non-primitive or null values count as absent.
        fun prim(key: String): JsonPrimitive? =
            (obj[key] as? JsonPrimitive)?.takeIf { it !is JsonNull }

        // Unlike the scalar fields, allowedPackages has no default: if it is missing or not an
        // array, parsing fails.
        val packages = obj["allowedPackages"]
        val pkgArray = packages as? JsonArray
            ?: bad("'allowedPackages' must be an array")
        // The count is checked before any entry is validated, so nine entries fail here even if
        // all are valid.
        if (pkgArray.size > MAX_PACKAGES) bad("at most $MAX_PACKAGES packages, got ${pkgArray.size}")
        val names = pkgArray.map { el ->
            val s = (el as? JsonPrimitive)?.takeIf { it.isString }?.content
                ?: bad("allowedPackages entries must be strings")
            validatePackage(s)?.let { bad("'$s': $it") }
            s
        }
        // Checked after validation, so a list with both a bad name and a duplicate reports the bad
        // name.
        if (names.toSet().size != names.size) bad("duplicate package in allowedPackages")

        val multitouch = prim("multitouchEnabled")?.let { it.booleanOrNull
            ?: bad("'multitouchEnabled' must be a boolean") } ?: false
        val maxPointers = prim("maxPointers")?.let { it.intOrNull
            ?: bad("'maxPointers' must be an integer") } ?: 1
        // The range is enforced even when multitouch is disabled and the value would be ignored.
        if (maxPointers !in 1..HARD_MAX_POINTERS) bad("maxPointers must be 1..$HARD_MAX_POINTERS")

        // A syncMode that is present but not a string is treated as absent and becomes "async".
        val syncModeStr = prim("syncMode")?.takeIf { it.isString }?.content ?: "async"
        if (!TouchSchema.SYNC_MODES.containsKey(syncModeStr))
            bad("syncMode must be one of ${TouchSchema.SYNC_MODES.keys}")

        val lateness = prim("latenessToleranceMs")?.let { it.intOrNull
            ?: bad("'latenessToleranceMs' must be an integer") } ?: 5
        if (lateness !in 0..1000) bad("latenessToleranceMs must be 0..1000")

        val maxDuration = prim("maxDurationMs")?.let { it.longOrNull
            ?: bad("'maxDurationMs' must be an integer") } ?: 10_000L
        if (maxDuration !in 100L..60_000L) bad("maxDurationMs must be 100..60000")

        return TouchConfig(names, maxPointers, multitouch, syncModeStr, lateness, maxDuration)
    }

    /**
     * Writes the fields as given without validating them.
     */
    fun toJson(c: TouchConfig): String = buildJsonObject {
        put("allowedPackages", buildJsonArray { c.allowedPackages.forEach { add(JsonPrimitive(it)) } })
        put("maxPointers", c.maxPointers)
        put("multitouchEnabled", c.multitouchEnabled)
        put("syncMode", c.syncMode)
        put("latenessToleranceMs", c.latenessToleranceMs)
        put("maxDurationMs", c.maxDurationMs)
    }.toString()

    /** Returns a readable reason why [p] may not be targeted, or null when it is allowed. */
    fun validatePackage(p: String): String? {
        // Checks run in order and the first failure wins; "com.google.x.debug" passes the syntax
        // check but is refused by the namespace check before its test suffix is considered.
        if (p.length > 200) return "package name too long"
        if ('*' in p || '?' in p) return "wildcards are not allowed; list exact package names"
        if (p != p.trim()) return "package name has surrounding whitespace"
        if (!SYNTAX.matches(p)) return "not a valid package name (expected lowercase dotted name such as dev.keeltest)"
        if (p == "android" || p == "moe.shizuku" || SYSTEM_PREFIXES.any(p::startsWith))
            return "system, vendor and other-party namespaces are never targets"
        if (PAY.containsMatchIn(p)) return "payment, banking and password apps are never targets"
        if (p in PRODUCTION) return "production app ids are never targets"
        // Only the exact fixture name is exempt; any other name must end in one of TEST_SUFFIXES,
        // as in "com.example.app.debug".
        if (p != "dev.keeltest" && !TEST_SUFFIXES.any(p::endsWith))
            return "only the fixture dev.keeltest or an explicit test build (name ending in .test, .debug or .keeltest) can be targeted"
        return null
    }

    /**
     * The Nothing return type lets bad sit on the right of ?: in the value expressions above.
     */
    private fun bad(msg: String): Nothing = throw TouchException("ALLOWLIST_INVALID", msg)
}

package `fun`.harshit.studylauncher

import kotlinx.serialization.json.JsonObject

/**
 * dedupeKey comes from h(), so equal inputs give equal keys.
 */
class ParsedEvent(val kind: String, val subject: String, val fields: JsonObject, val dedupeKey: String)

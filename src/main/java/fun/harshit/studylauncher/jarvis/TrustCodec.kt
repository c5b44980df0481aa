/*
 * Maps a Trust to and from a JSON object holding its key under level.
 */
package `fun`.harshit.studylauncher.jarvis

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.put

/** Pure translation between the wire shapes and [Trust]. */
object TrustCodec {
  fun encode(t: Trust): JsonObject = buildJsonObject { put("level", t.key) }

  fun parse(e: JsonElement): Trust? {
    // A non-object, a missing or non-primitive level, or JSON null returns null.
    val key =
        ((e as? JsonObject)?.get("level") as? JsonPrimitive)?.contentOrNull?.lowercase() ?: return null
    // An unknown key gives null, not the STANDARD fallback of fromKey.
    return Trust.entries.firstOrNull { it.key == key }
  }
}

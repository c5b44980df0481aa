package `fun`.harshit.studylauncher.jarvis

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

/**
 * Parses a `describe` reply — a JSON array of `{name, params, description}`
 * entries with an optional `sensitivity` — into tool descriptors. A malformed
 * entry is just skipped; a non-array or unparsable reply gives an empty list.
 */
object DescribeParser {
  // Renders one params entry as `name`, `name?` when not required, plus `: type` if given.
  private fun describeEntry(e: Map.Entry<String, JsonElement?>): CharSequence {
    val t = e.value as? JsonObject
    // JSON true and the string "true" both count; anything else, or no key, marks the parameter
    // optional.
    val required = (t?.get("required") as? JsonPrimitive)?.contentOrNull == "true"
    val suffix = if (required) "" else "?"
    val type = (t?.get("type") as? JsonPrimitive)?.contentOrNull
    val shape = type?.let { ": $it" } ?: ""
    // E.g. {"n":{"type":"int"}} gives "n?: int"; a non-object value gives just "n?".
    return "${e.key}$suffix$shape"
  }

  fun parse(json: String?): List<ToolDescriptor> {
    val arr =
        runCatching {
              // A null reply parses as "", which throws and yields an empty list.
              Json.parseToJsonElement(json ?: "") as? JsonArray
            }
            .getOrNull()
            ?: return emptyList()
    val out = ArrayList<ToolDescriptor>()
    for (el in arr) {
      val o = el as? JsonObject ?: continue
      // Entries without a non-blank name are skipped.
      val name = (o["name"] as? JsonPrimitive)?.contentOrNull?.ifBlank { null } ?: continue
      // params: object or string, flattened to a short readable signature.
      val params =
          when (val p = o["params"]) {
            is JsonObject -> p.entries.joinToString(", ", transform = ::describeEntry)
            is JsonPrimitive -> p.contentOrNull.orEmpty()
            else -> ""
          }
      val description = (o["description"] as? JsonPrimitive)?.contentOrNull.orEmpty()
      // Description and params are capped at 300 characters each; sensitivity is lowercased and
      // null when absent.
      out.add(
          ToolDescriptor(
              name,
              description.take(300),
              params.take(300),
              (o["sensitivity"] as? JsonPrimitive)?.contentOrNull?.lowercase(),
          )
      )
    }
    return out
  }
}

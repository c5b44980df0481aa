package `fun`.harshit.studylauncher.brain

import android.content.Context
import `fun`.harshit.studylauncher.Config
import `fun`.harshit.studylauncher.Setting
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

/**
 * The on-phone model for launcher settings: given a request in plain words, it picks setting
 * changes from the registry and they are applied through Config.set, with the tool guards on
 * (hard-locked settings stay as they are).
 */
object PhoneBrain {
    private val lenient = Json { isLenient = true; ignoreUnknownKeys = true }

    /** One registry line the model sees: id, current value, allowed values and title. */
    internal fun describeSetting(st: Setting): String = "${st.id} = ${st.get()} (${st.typeHint()}) ${st.title}"

    internal fun primitiveContent(e: JsonElement?): String? = (e as? JsonPrimitive)?.contentOrNull

    /** Applies the model's changes to the settings; returns one line per change. */
    suspend fun configure(ctx: Context, ask: String): String {
        val system = "You change settings of a phone launcher. Settings (id = value (allowed) title):\n" +
            Config.all.joinToString("\n") { describeSetting(it) } +
            "\nReply only with JSON: {\"set\":[{\"id\":\"...\",\"value\":\"...\"}],\"say\":\"...\"}. " +
            "Use only ids from the list. Empty set when nothing fits."
        val raw = OnDevice.generate(ctx, system, ask)
        val start = raw.indexOf('{')
        val end = raw.lastIndexOf('}')
        val obj = if (start >= 0 && end > start)
            runCatching { lenient.parseToJsonElement(raw.substring(start, end + 1)) as? JsonObject }.getOrNull() else null
        obj ?: return raw.trim().ifBlank { "I couldn't work out a setting for that." }
        val changes = (obj["set"] as? JsonArray).orEmpty().mapNotNull { it as? JsonObject }
        val results = changes.mapNotNull { c ->
            val id = primitiveContent(c["id"]) ?: primitiveContent(c["setting"]) ?: return@mapNotNull null
            Config.set(id, primitiveContent(c["value"]).orEmpty(), true)
        }
        val say = primitiveContent(obj["say"]).orEmpty()
        return (listOf(say) + results).filter { it.isNotBlank() }.joinToString("\n")
            .ifBlank { "Nothing to change." }
    }
}

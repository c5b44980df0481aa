package `fun`.harshit.studylauncher

import android.content.Context
import android.location.Geocoder
import `fun`.harshit.studylauncher.data.News
import `fun`.harshit.studylauncher.tools.LauncherToolCatalog
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.put

/**
 * Information tools: most need the internet (looked up through the launcher's own server), a few
 * are answered on the phone (briefing, time_in, where_am_i). Runs off the main thread.
 */
object InfoTools {
    /** Tools answered by the server's lookup route. */
    private val SERVER = setOf("define", "translate", "currency", "crypto", "wiki", "weather")

    val NAMES: Set<String> = SERVER + setOf("news", "time_in", "where_am_i", "briefing", "pc_command")

    private fun JsonObject.s(k: String): String? = (this[k] as? JsonPrimitive)?.contentOrNull?.takeIf { it.isNotBlank() }

    fun run(ctx: Context, name: String, a: JsonObject): String = runBlocking {
        runCatching {
            when (name) {
                in SERVER -> lookup(name, a)
                "news" -> News.load().take(8).joinToString("\n") { "• ${it.title} (${it.source})" }.ifBlank { "No news right now." }
                "time_in" -> timeIn(a.s("place") ?: a.s("city") ?: "")
                "where_am_i" -> whereAmI(ctx)
                "briefing" -> briefing(ctx)
                "pc_command" -> {
                    val action = a.s("action") ?: return@runCatching "Which PC action?"
                    val params = (a["params"] as? JsonObject)?.mapNotNull { (k, v) ->
                        (v as? JsonPrimitive)?.contentOrNull?.let { k to it }
                    }?.toMap().orEmpty()
                    val id = PcRemote.send(action, params, a.s("confirmed") == "true")
                    if (id.isNotBlank()) "Sent to your PC." else "Your PC didn't take it."
                }
                else -> "Unknown info tool."
            }
        }.getOrElse { AgentClient.friendly(it) }
    }

    /** Asks the server to run an online look-up tool and gives its text. */
    private suspend fun lookup(name: String, a: JsonObject): String {
        val r: JsonElement = Graph.api.post("/actions/agent/tool", buildJsonObject {
            put("tool", name)
            put("args", a)
        })
        val o = r as? JsonObject
        return ((o?.get("result") ?: o?.get("text")) as? JsonPrimitive)?.contentOrNull ?: r.toString().take(3000)
    }

    private fun timeIn(place: String): String {
        if (place.isBlank()) return "Which place?"
        val key = place.trim().replace(' ', '_').lowercase()
        val zone = ZoneId.getAvailableZoneIds().firstOrNull { it.substringAfterLast('/').lowercase() == key }
            ?: ZoneId.getAvailableZoneIds().firstOrNull { it.lowercase().contains(key) }
            ?: return "I don't know the time zone of $place."
        val now = ZonedDateTime.now(ZoneId.of(zone))
        return "In $place it is ${now.format(DateTimeFormatter.ofPattern("EEE HH:mm", Locale.getDefault()))} ($zone)."
    }

    @Suppress("DEPRECATION")
    private fun whereAmI(ctx: Context): String {
        val loc = Routines.lastLocation(ctx) ?: return "I don't have a location fix (is location on and allowed?)."
        val addr = runCatching { Geocoder(ctx, Locale.getDefault()).getFromLocation(loc.latitude, loc.longitude, 1)?.firstOrNull() }.getOrNull()
        val line = addr?.getAddressLine(0)
        return (line ?: "%.5f, %.5f".format(loc.latitude, loc.longitude)) + " (accuracy ${loc.accuracy.toInt()} m)"
    }

    private fun briefing(ctx: Context): String = buildString {
        append(LauncherToolCatalog.summary())
        DirectTools.run(ctx, "calendar_agenda", JsonObject(mapOf("when" to JsonPrimitive("today"))), emptyList())
            ?.let { append("\nToday: ").append(it.replace("\n", " ")) }
    }.also { postNote(ctx, 47, "Your briefing", it) } // shown as a note too, for the shortcut and the morning run
}

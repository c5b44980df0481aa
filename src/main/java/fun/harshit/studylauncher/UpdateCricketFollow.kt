package `fun`.harshit.studylauncher

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.add
import kotlinx.serialization.json.buildJsonArray

private suspend fun updateCricketFollow(a: JsonObject): String {
    // A reply that is not an object is treated as empty, so only the patch is sent.
    val j = Graph.api.get("/actions/cricket/follow") as? JsonObject ?: JsonObject(emptyMap())
    val teams = ConfigTools.s(a, "teams")?.split(',')?.map(String::trim)?.filter(String::isNotEmpty)
    val events = ConfigTools.s(a, "events")?.split(',')?.map(String::trim)?.filter(String::isNotEmpty)
    val patch = HashMap<String, JsonElement>().apply {
        if (teams != null) put("teams", buildJsonArray { teams.forEach { add(it) } })
        if (events != null) put("events", buildJsonArray { events.forEach { add(it) } })
        // A bad wide value returns before the post, so nothing is saved.
        ConfigTools.s(a, "wide")?.let { wide ->
            put("wide", JsonPrimitive(ConfigTools.pb(wide) ?: return "wide must be true or false."))
        }
    }
    // Patch keys win over fetched ones; fields not given keep their current values.
    Graph.api.post("/actions/cricket/follow", JsonObject(j + patch))
    return "Cricket follow updated."
}

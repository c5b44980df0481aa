package `fun`.harshit.studylauncher

import `fun`.harshit.studylauncher.data.arr
import `fun`.harshit.studylauncher.data.str
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

private suspend fun setAlert(a: JsonObject): String {
    val alertId = ConfigTools.s(a, "id") ?: return "Give the alert id (see alert_list)."
    // on takes precedence over enabled; a null result is refused.
    val wantOn = ConfigTools.pb(ConfigTools.s(a, "on") ?: ConfigTools.s(a, "enabled"))
        ?: return "on must be true or false."
    val rules = Graph.api.get("/actions/markets/alerts") as JsonElement
    // A match that is not a JSON object counts as not found.
    val current = rules.arr("rules").firstOrNull { it.str("id") == alertId } as? JsonObject
        ?: return "No alert with id $alertId."
    // The whole current rule is posted back with only enabled replaced, so its other fields keep
    // their values.
    Graph.api.post("/actions/markets/alerts", JsonObject(current + ("enabled" to JsonPrimitive(wantOn))))
    return if (wantOn) "Alert on." else "Alert off."
}

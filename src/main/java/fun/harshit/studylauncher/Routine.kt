/*
 * Holds one trigger-to-action rule and converts it to and from an org.json JSONObject under
 * matching key names.
 */
package `fun`.harshit.studylauncher

import org.json.JSONObject

/**
 * One phone routine — "when [trigger], then [action]".
 */
data class Routine(
    val id: String,
    val name: String,
    val trigger: String,
    val pkg: String = "",
    val text: String = "",
    val place: String = "",
    val action: String,
    val target: String = "",
    val minutes: Int = 0,
    val on: Boolean = true,
) {
    fun toJson(): JSONObject = JSONObject().put("id", id).put("name", name).put("trigger", trigger)
        .put("pkg", pkg).put("text", text).put("place", place).put("action", action)
        .put("target", target).put("minutes", minutes).put("on", on)

    companion object {
        // Missing keys fall back to empty strings, zero minutes and on = true, so objects lacking
        // fields still load; the keys read here must stay identical to those toJson writes.
        fun from(o: JSONObject) = Routine(
            o.optString("id"), o.optString("name"), o.optString("trigger"), o.optString("pkg"),
            o.optString("text"), o.optString("place"), o.optString("action"), o.optString("target"),
            o.optInt("minutes"), o.optBoolean("on", true),
        )
    }
}

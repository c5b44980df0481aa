package `fun`.harshit.studylauncher

import `fun`.harshit.studylauncher.data.str
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * The PC remote control: one POST to /actions/pc/command, returning the id
 * from the response, or an empty string when there is none.
 */
object PcRemote {
    /**
     * Returns "" when the response has no id. "confirmed" is only sent when true.
     */
    suspend fun send(action: String, params: Map<String, String> = emptyMap(), confirmed: Boolean = false): String = Graph.api.post("/actions/pc/command", buildJsonObject {
        put("action", action)
        put("params", buildJsonObject { params.forEach { (k, v) -> put(k, v) } })
        if (confirmed) put("confirmed", true)
    }).str("id").orEmpty()
}

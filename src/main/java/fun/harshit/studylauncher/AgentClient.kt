package `fun`.harshit.studylauncher

import `fun`.harshit.studylauncher.data.AppInfo
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.add
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.put

/**
 * The server's assistant: sends the conversation (and the installed apps' names) and gets back
 * what to say and the actions to run.
 */
object AgentClient {
    private const val PATH = "/actions/agent/chat"

    suspend fun ask(messages: List<Pair<String, String>>, apps: List<AppInfo>): AgentReply {
        val body = buildJsonObject {
            put("messages", buildJsonArray {
                messages.forEach { (role, text) -> add(buildJsonObject { put("role", role); put("content", text) }) }
            })
            put("apps", buildJsonArray { apps.forEach { add(it.label) } })
        }
        val r = Graph.api.post(PATH, body) as? JsonObject ?: return AgentReply("The server sent nothing back.")
        val say = ((r["say"] ?: r["text"]) as? JsonPrimitive)?.contentOrNull.orEmpty()
        val actions = (r["actions"] as? JsonArray).orEmpty().mapNotNull { e ->
            val o = e as? JsonObject ?: return@mapNotNull null
            val tool = (o["tool"] as? JsonPrimitive)?.contentOrNull ?: return@mapNotNull null
            val confirm = (o["confirm"] as? JsonPrimitive)?.contentOrNull == "true"
            AgentAction(tool, o["args"] as? JsonObject ?: JsonObject(emptyMap()), confirm)
        }
        return AgentReply(say.ifBlank { if (actions.isEmpty()) "Okay." else "" }, actions)
    }

    /** A short message for the user about a failed request. */
    fun friendly(e: Throwable): String = when (e) {
        is UnknownHostException -> "No internet connection."
        is SocketTimeoutException -> "The server took too long to answer. Try again."
        is IOException -> "Couldn't reach the server: ${e.message?.take(120) ?: "network error"}"
        else -> "Something went wrong: ${e.message?.take(160) ?: e.javaClass.simpleName}"
    }
}

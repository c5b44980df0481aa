/*
 * Pairs a tool name with its JSON arguments, which are empty when omitted.
 */
package `fun`.harshit.studylauncher.jarvis

import kotlinx.serialization.json.JsonObject

data class JarvisToolCall(
    val tool: String,
    val args: JsonObject = JsonObject(emptyMap()),
)

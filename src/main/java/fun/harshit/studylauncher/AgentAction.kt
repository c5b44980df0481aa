package `fun`.harshit.studylauncher

import kotlinx.serialization.json.JsonObject

/** One tool call the assistant proposes: the tool name, its arguments, and whether it needs the user's OK. */
data class AgentAction(val tool: String, val args: JsonObject, val confirm: Boolean)

package `fun`.harshit.studylauncher.jarvis

/** The result of one tool call. */
data class ToolResult(val tool: String, val result: String)

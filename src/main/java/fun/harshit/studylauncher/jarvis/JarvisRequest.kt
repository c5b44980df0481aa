package `fun`.harshit.studylauncher.jarvis

/**
 * Only text is required; every other field defaults to empty, null or false.
 */
data class JarvisRequest(
    val text: String,
    val context: Map<String, String> = emptyMap(),
    /** Capabilities this client can execute. */
    val tools: List<ToolSpec> = emptyList(),
    val history: List<Turn> = emptyList(),
    val today: ProblemRef? = null,
    val lastProblem: ProblemRef? = null,
    /** Results of tool calls the client executed. */
    val toolResults: List<ToolResult> = emptyList(),
    /** Reply language, or null when unset. */
    val lang: String? = null,
    /** Whether the request asks for the asynchronous mode. */
    val async: Boolean = false,
)

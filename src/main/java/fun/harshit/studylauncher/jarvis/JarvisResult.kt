/*
 * Bundles a reply string with optional tool calls, attachments and job fields; every field except
 * reply has a default.
 */
package `fun`.harshit.studylauncher.jarvis

data class JarvisResult(
    val reply: String,
    val toolCalls: List<JarvisToolCall> = emptyList(),
    val attachments: List<Attachment> = emptyList(),
    val followUp: Boolean? = null,
    val lastProblem: ProblemRef? = null,
    val jobId: String? = null,
    val pollEveryMs: Long? = null,
    val useAsync: Boolean = false,
)

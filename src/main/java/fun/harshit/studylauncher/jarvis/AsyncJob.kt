/*
 * Bundles a job id, a poll interval and a text into one value.
 */
package `fun`.harshit.studylauncher.jarvis

data class AsyncJob(
    val jobId: String,
    val pollEveryMs: Long,
    val text: String
)

/*
 * Holds one possible sleep period: its start and end timestamps, gap minutes, confidence label and
 * evidence strings.
 */
package `fun`.harshit.studylauncher

data class SleepCandidate(
    val startMs: Long,
    val endMs: Long,
    val gapMinutes: Int,
    val confidence: String,
    val evidence: List<String>
)

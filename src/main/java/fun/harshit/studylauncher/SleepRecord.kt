/*
 * Holds one day's estimated sleep gap with the user's answer.
 */
package `fun`.harshit.studylauncher

data class SleepRecord(
    val day: String,
    val original: SleepCandidate,
    val status: String = "estimated",
    val confirmedStart: Long? = null,
    val confirmedEnd: Long? = null,
)

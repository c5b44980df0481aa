/*
 * Summary of one match, with its state text sorted into upcoming, complete or live.
 */
package `fun`.harshit.studylauncher.data

data class CMatch(
    val id: Long,
    val series: String,
    val desc: String,
    val format: String,
    val state: String,
    val status: String,
    val t1: CTeam,
    val t2: CTeam,
    val s1: String,
    val s2: String,
    val venue: String,
    val start: Long,
    val international: Boolean,
) {
    /**
     * Any state that matches neither check counts as live, "In Progress" for example.
     */
    val live get() = !upcoming && !complete
    val upcoming get() = state.contains("Preview") || state.contains("Upcoming")
    val complete get() = state.contains("Complete") || state.contains("Abandon", ignoreCase = true)
}

/*
 * Immutable snapshot of study progress where every field has a default, so StudyState() is an
 * unloaded, empty state and nullable fields mark absent data.
 */
package `fun`.harshit.studylauncher.data

data class StudyState(
    val loaded: Boolean = false, val error: String? = null, val stale: Boolean = false,
    val streak: Int = 0, val longestStreak: Int = 0, val elo: Int? = null,
    val solvedToday: Int = 0, val week: List<Int> = emptyList(),
    val revisionDue: Int = 0, val plan: List<PlanItem> = emptyList(),
    val daily: DailyInfo? = null,
    val contest: ContestInfo? = null
)

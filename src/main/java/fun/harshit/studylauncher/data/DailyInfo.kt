package `fun`.harshit.studylauncher.data

/**
 * Only winProb has a default; difficulty and solved must be passed, even as null.
 */
data class DailyInfo(
    val slug: String,
    val title: String,
    val difficulty: String?,
    val solved: Boolean?,
    /** Estimated win probability; null when not available. */
    val winProb: Double? = null,
)

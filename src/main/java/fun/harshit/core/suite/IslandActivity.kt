package `fun`.harshit.core.suite

/**
 * One live activity the island renders.
 *
 * [chronometerBase] is the base of the live chronometer; [countDown] selects whether it counts
 * down or up. Pass null for a non-timed activity.
 */
data class IslandActivity(
    val id: String,
    val app: String,
    val priority: Int = 50,
    val kind: String = "generic",
    val title: String,
    val subtitle: String = "",
    val icon: String = "",
    /** Progress value, or null for none. */
    val progress: Float? = null,
    /** Base for the live chronometer, or null for a non-timed activity. */
    val chronometerBase: Long? = null,
    /** When true the chronometer counts down; when false it counts up. */
    val countDown: Boolean = false,
    /** Timer duration in ms. */
    val durationMs: Long = 0L,
    /** Action buttons. */
    val actions: List<IslandAction> = emptyList(),
    /** Absolute expiry time in ms. */
    val expiresAtMs: Long = 0L,
    /** Optional deep link; empty for none. */
    val deepLink: String = "",
    val tier: String = "",
    val count: Int = 0,
)

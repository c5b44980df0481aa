package `fun`.harshit.studylauncher.ui.home2

/**
 * Pure decision logic for the default home style.
 *
 * - If the default was already applied, the stored style is kept as is.
 * - Otherwise a null or blank style becomes New Home (`"new"`); any other
 *   stored style is kept.
 *
 * Either way the result is marked as applied.
 */
object Home2Default {

    /** Wire value of the New Home style. */
    private const val STYLE_NEW = "new"

    /**
     * Result of applying the default-home decision: [style] is the home style to
     * use and [applied] tells whether the default has been applied.
     */
    data class Result(val style: String?, val applied: Boolean)

    /**
     * @param style the current home style value, or null/blank if none is set.
     * @param applied whether the default was already applied.
     */
    fun migrate(style: String?, applied: Boolean): Result =
        if (applied) {
            // Already applied: keep exactly what is stored.
            Result(style = style, applied = true)
        } else {
            // Not applied yet: a null or blank style defaults to New Home.
            Result(style = if (style.isNullOrBlank()) STYLE_NEW else style, applied = true)
        }
}

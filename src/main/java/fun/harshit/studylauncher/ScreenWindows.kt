package `fun`.harshit.studylauncher

/** Argument helpers shared by the screen tools (names, styles, durations, directions). */
object ScreenWindows {
    private const val LONG_DEFAULT_MS = 600
    private const val LONG_MAX_MS = 3000

    /** Reads loose text as a boolean: true/yes/on/1 and false/no/off/0; anything else is null. */
    fun truthy(v: String?): Boolean? = when (v?.trim()?.lowercase()) {
        "true", "yes", "on", "1" -> true
        "false", "no", "off", "0" -> false
        else -> null
    }

    /** The smooth style is the curved ease-in/out path; anything else is direct. */
    fun isSmooth(style: String?): Boolean = style?.trim().equals("smooth", ignoreCase = true)

    /** Long-press length: 600 ms by default, at most 3000. */
    fun longMs(ms: Int?): Int = (ms ?: LONG_DEFAULT_MS).coerceIn(1, LONG_MAX_MS)

    /**
     * A scroll direction names where the content should move; the swipe goes the other way:
     * scrolling down is swiping up.
     */
    fun scrollToSwipe(direction: String?): String = when (direction?.trim()?.lowercase()) {
        "up" -> "down"
        "left" -> "right"
        "right" -> "left"
        else -> "up"
    }

    /** The tool an old name stands for: screen_tap with touch is safe_screen_touch, else screen_click. */
    fun canonical(name: String, touch: Boolean): String = when (name) {
        "screen_tap" -> if (touch) "safe_screen_touch" else "screen_click"
        "screen_type" -> "screen_set_text"
        else -> name
    }
}

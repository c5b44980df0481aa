package `fun`.harshit.core.suite

/** Allow-list of icon names that a producer may reference. */
object IslandIcons {
    /**
     * Icon fields are cut to 24 chars by IslandCodec, so names must stay within that.
     */
    val NAMES: List<String> = listOf(
        "dot", "timer", "clock", "focus", "play", "pause", "next", "prev",
        "headphones", "bell", "check", "download", "person", "phone", "message",
        "sparkle", "snooze", "close", "info", "lock",
    )
}

package `fun`.harshit.studylauncher.touch

/**
 * The touch injector's settings: which test apps may receive injected touches, how many
 * pointers, the injection sync mode, and the timing limits. Validated by [TouchConfigJson].
 */
data class TouchConfig(
    val allowedPackages: List<String>,
    val maxPointers: Int = 1,
    val multitouchEnabled: Boolean = false,
    val syncMode: String = "async",
    val latenessToleranceMs: Int = 5,
    val maxDurationMs: Long = 10_000L,
)

/*
 * Bundles numeric caps on touch requests as read-only values, each with a default.
 */
package `fun`.harshit.studylauncher.touch

/**
 * The request cap defaults to 512 * 1024 = 524,288 characters; durations and deadlines are in
 * milliseconds.
 */
data class TouchLimits(
    val maxRequestChars: Int = 512 * 1024,
    val maxSteps: Int = 2000,

    val maxPointers: Int = 1,

    val maxDurationMs: Long = 10_000L,
    val maxSamples: Int = 6000,

    val maxHistoryPerStep: Int = 64,

    val maxDeadlineMs: Long = 60_000L,
    val maxAxes: Int = 64
)

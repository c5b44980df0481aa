package `fun`.harshit.studylauncher.data

/**
 * A display-ready snapshot of one rating vector.
 *
 * [current] is the headline number (null if unrated); [history] is its
 * recent past as a series for the sparkline. [times] is the matching
 * time axis for [history] when it has one; empty otherwise.
 * [calibration] explains what the numbers are missing, null when there's
 * nothing to disclose. [extras] are other numbers shown small and
 * secondary (e.g. AniList's score alongside popularity).
 *
 * [scatter] holds raw points that can be overlaid on the sparkline;
 * empty by default.
 */
data class RatingMetric(
    val id: String,
    val label: String,
    val description: String,
    val unit: String,
    val current: Double?,
    // Aligned with [times] when [times] is present; otherwise an ordered
    // series for the sparkline.
    val history: List<Double>,
    // Time axis for [history]; empty when the series has none.
    val times: List<Long> = emptyList(),
    val calibration: String?,
    val extras: List<Pair<String, String>>,
    // Raw scatter points (empty unless provided).
    val scatter: List<Triple<Long, String, Double>> = emptyList(),
)

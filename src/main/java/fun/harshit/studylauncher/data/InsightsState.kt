/*
 * Holds one immutable snapshot of the insights data, with every field defaulting to empty, zero or
 * null, so a fresh instance means nothing has been loaded yet.
 */
package `fun`.harshit.studylauncher.data

/**
 * As a data class it is updated through copy, which keeps every field not named in the call, so
 * loaded stays false until it is set.
 */
data class InsightsState(
    val loaded: Boolean = false,
    val error: String? = null,

    val elo: Int? = null,
    val eloHistory: List<Double> = emptyList(),
    val eloGains: List<EloGain> = emptyList(),
    val metrics: List<RatingMetric> = emptyList(),
    val company: String? = null,
    val companies: List<String> = emptyList(),
    val eloChange1: Int? = null,
    val eloChange7: Int? = null,
    val eloChange30: Int? = null,

    val activity: List<Int> = emptyList(),
    val solved: Triple<Int, Int, Int> = Triple(0, 0, 0),
    val totals: Triple<Int, Int, Int> = Triple(0, 0, 0),

    val topics: List<TopicMastery> = emptyList(),

    val grade: String? = null,
    val gradeLabel: String? = null,
    val rounds: List<Pair<String, Double>> = emptyList(),
    val gaps: List<Gap> = emptyList(),
    val suggestions: List<Suggestion> = emptyList(),
)

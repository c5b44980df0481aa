package `fun`.harshit.studylauncher.ui

/** A post with its company, round, source link and the problems it reports. */
class RadarPost(
    val title: String,
    val company: String,
    val source: String,
    val round: String?,
    val url: String,
    val problems: List<RadarProblem>,
    val ageDays: Int?,
    val snippet: String = "",
    val outcome: String? = null,
    val questions: List<String> = emptyList(),
)

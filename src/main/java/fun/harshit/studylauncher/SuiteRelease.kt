package `fun`.harshit.studylauncher

/** One published release of a suite app. */
data class SuiteRelease(
    val version: String,
    val versionCode: Long,
    val url: String,
    val sha256: String,
    val notes: String,
    val publishedAt: String
)

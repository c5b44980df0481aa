package `fun`.harshit.studylauncher.jarvis

/** The status of one background research job. */
data class JobStatus(
    val status: String,
    val progress: String?,
    val result: JarvisResult?,
    val error: String?,
)

package `fun`.harshit.studylauncher.jarvis

/**
 * One browse job. [awaitingType] tells what the job is waiting for;
 * [expiresAt] is the deadline in ms for a pending approval.
 */
data class BrowseJob(
    val id: String,
    val site: String,
    val status: String,
    val awaitingType: String? = null,
    val summary: String = "",
    val why: String = "",
    val url: String? = null,
    val approvalId: String? = null,
    val expiresAt: Long? = null,
    val result: String? = null,
    val error: String? = null,
) {
    /** These statuses end the job. */
    val terminal: Boolean get() = status == "done" || status == "failed" || status == "cancelled"
}

package `fun`.harshit.studylauncher.jarvis

/**
 * What the controller surfaces while the job loop drives a browse job.
 */
sealed interface BrowseEffect {
    /** An awaiting card of [kind] for [job], live until [expiresAt]. */
    data class Awaiting(val job: BrowseJob, val kind: BrowseKind, val expiresAt: Long) : BrowseEffect

    /** The awaiting card for [jobId] is gone and should be dismissed. */
    data class Cleared(val jobId: String) : BrowseEffect

    /** A job reached a terminal status. */
    data class Finished(val job: BrowseJob) : BrowseEffect
}

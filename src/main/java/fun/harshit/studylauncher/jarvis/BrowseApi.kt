package `fun`.harshit.studylauncher.jarvis

/**
 * The /browse calls the browse controller drives. Kept as an interface so the
 * job loop can run against a fake.
 */
interface BrowseApi {
    /** User's jobs right now. */
    suspend fun list(): Result<List<BrowseJob>>
    /** The latest screenshot of job [id]. */
    suspend fun screenshot(id: String): Result<Screenshot>
    /** Cancel the whole job. */
    suspend fun cancel(id: String): Result<Unit>
    /** Approve or deny the pending step [approvalId] of job [id]. */
    suspend fun approve(id: String, approvalId: String, approved: Boolean): Result<Unit>
    /** Stop browsing. */
    suspend fun kill(active: Boolean): Result<Unit>
}

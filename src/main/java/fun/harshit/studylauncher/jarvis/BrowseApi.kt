package `fun`.harshit.studylauncher.jarvis

/**
 * The /browse calls the browse controller drives. Kept as an interface so the
 * job loop can run against a fake.
 */
interface BrowseApi {
    /** User's jobs right now. */
    suspend fun list(): List<BrowseJob>
    /** The latest screenshot of job [id] as PNG bytes, or null. */
    suspend fun screenshot(id: String): ByteArray?
    /** Cancel the whole job. */
    suspend fun cancel(id: String)
    /** Approve or deny the pending step [approvalId] of job [id]. */
    suspend fun approve(id: String, approvalId: String, approved: Boolean)
    /** Stop browsing. */
    suspend fun kill(active: Boolean)
}

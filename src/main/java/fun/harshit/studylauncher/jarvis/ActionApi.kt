package `fun`.harshit.studylauncher.jarvis

import java.io.UnsupportedEncodingException

/** Contract for the action client. */
interface ActionApi {
    /** The link when reachable; null when not. */
    suspend fun connectLink(): String?

    /** Approve or deny a request by id. */
    @Throws(UnsupportedEncodingException::class)
    suspend fun decide(id: String, approved: Boolean): ActionResponse
}

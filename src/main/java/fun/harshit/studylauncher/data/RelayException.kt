package `fun`.harshit.studylauncher.data

/**
 * Error reported by the cloud relay. [code] is the status code (0 if
 * none); [retryAfterMs] is a suggested wait before retrying, if given.
 */
class RelayException(
    message: String,
    val code : Int = 0,
    val retryAfterMs: Long? = null,
    /** True when the relay could not be reached at all. */
    val unavailable: Boolean = false,
) : Exception(message)

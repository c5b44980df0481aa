package `fun`.harshit.studylauncher.data

/** Cloud-relay status. */
data class RelayStatus(
    val failing: Boolean = false,
    val retryAtMs: Long = 0,
    /**
     * Epoch-ms of the most recent recorded outcome. 0 = none yet.
     */
    val lastTickMs: Long = 0,
)

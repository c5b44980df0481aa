package `fun`.harshit.core.suite

/** Delivery health for the optional UI. */
data class OutboxState(
    val pending: Int = 0,      // rows waiting for delivery
    val nextAttemptAt: Long = 0L,
    val lastError: String = "",
    val sent: Long = 0L,
    val failed: Long = 0L,
    val dropped: Long = 0L,
)

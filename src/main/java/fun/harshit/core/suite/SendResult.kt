package `fun`.harshit.core.suite

/**
 * Ok and Retry carry no data, so they are single objects and can be matched with is.
 */
sealed class SendResult {
    /** Accepted; delete the whole batch. */
    object Ok : SendResult()

    /** Delete only entries you listed; the rest are retried. */
    class Partial(val doneKeys: Set<String>) : SendResult()

    /** Permanent: drop bad entries; null keys = whole batch. */
    class Reject(val keys: Set<String>? = null) : SendResult()

    /** Temporary: leave the batch, back off, retry. */
    object Retry : SendResult()
}

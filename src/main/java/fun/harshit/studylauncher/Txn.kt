package `fun`.harshit.studylauncher

/**
 * One payment seen in a notification (see [PaymentExtractor]). [transfer] and [linkedKey] are the
 * user's labels: a move between own accounts, and the [Merged.key] a refund belongs to.
 */
data class Txn(
    val id: String,
    val ts: Long,
    val amount: Double,
    val direction: String,
    val payee: String?,
    val app: String,
    val utr: String?,
    val account: String?,
    val status: String,
    val source: String,
    val transfer: Boolean = false,
    val linkedKey: String? = null,
)

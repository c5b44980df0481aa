package `fun`.harshit.studylauncher

/** One payment after merging the notifications that report it (same UTR), with its labels. */
class Merged(val key: String, val evidence: List<Txn>) {
    val primary: Txn get() = evidence.first()
    /** More than one notification carried the same UTR; it is counted once. */
    val hasDuplicateEvidence: Boolean get() = evidence.size > 1
    val ownTransfer: Boolean get() = evidence.any { it.transfer }
    val refundOf: String? get() = evidence.firstNotNullOfOrNull { it.linkedKey }
}

/*
 * Keeps transactions as one encoded string under "txns", decoded on every read and fully
 * re-encoded on every write. Each public method is synchronized and does a whole
 * read-modify-write, so two callers can't interleave and drop each other's changes.
 */
package `fun`.harshit.studylauncher

/** Transaction store, kept in its own SharedPreferences. */
object FinanceStore {
    private val sp by lazy { Graph.app.getSharedPreferences("finance", 0) }

    @Synchronized
    fun all(): List<Txn> = FinanceLedger.decode(sp.getString("txns", null))

    /** Adds unless a transaction with the same id already exists. */
    @Synchronized
    fun add(t: Txn) {
        val cur = all()
        if (cur.any { it.id == t.id }) return
        save(cur + t)
    }

    @Synchronized
    fun markTransfer(m: Merged, on: Boolean) {
        val ids = m.evidence.map { it.id }.toSet()
        save(all().map { if (it.id in ids) it.copy(transfer = on) else it })
    }

    @Synchronized
    fun linkRefund(refund: Merged, original: Merged?) {
        val ids = refund.evidence.map { it.id }.toSet()
        save(all().map { if (it.id in ids) it.copy(linkedKey = original?.key) else it })
    }

    /** Keeps the newest 500 transactions. */
    @Synchronized
    private fun save(list: List<Txn>) {
        // Sorting by ts before take(500) means the oldest entries are dropped once the list grows
        // past 500.
        sp.edit().putString(
            "txns", FinanceLedger.encode(list.sortedByDescending { it.ts }.take(500))
        ).apply()
    }
}

package `fun`.harshit.core.suite

class EventQueue(
  private val store: EventStore,
  private val maxRows: Int = 300000,
  private val maxBytes: Long = 262144000L,
) {
  fun size(): Int = store.count()

  /** Inserts [e] unless its dedupe key is already stored; the JSON length is recorded as its size. */
  fun add(e: IngestEvent): Boolean {
    val json = e.toJson().toString()
    val added = store.insert(e.dedupeKey, json, json.length)
    if (!added) return false // dedupe_key collision; not a drop
    store.bump("queued")
    trim()
    return true
  }

  /**
   * Batch size is clamped: peek(0) reads 1 row, peek(500) reads 200.
   */
  fun peek(limit: Int = 200): List<Stored> = store.peek(limit.coerceIn(1, 200))

  fun ack(rows: List<Stored>) = store.delete(rows.map { it.id })

  /** Drop oldest until within maxRows/maxBytes (one dropOldest per iteration, bounded). */
  fun trim() {
    var guard = 0
    // At most 50 passes, so a store that never shrinks cannot loop forever.
    while ((store.count() > maxRows || store.bytes() > maxBytes) && guard++ < 50) {
      val overCount = (store.count() - maxRows).coerceAtLeast(0)
      // Row sizes are unknown here, so a byte overage drops a fixed 500 rows per pass. Example:
      // 300010 rows, bytes within limit → drop 10.
      val overBytesRows = if (store.bytes() > maxBytes) 500 else 0
      val n = maxOf(overCount, overBytesRows).coerceAtLeast(1)
      val dropped = store.dropOldest(n)
      if (dropped == 0) break
      store.bump("dropped", dropped.toLong())
    }
  }
}

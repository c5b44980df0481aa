/*
 * Keeps outbox items in memory as an insertion-ordered list, so the head is always the oldest
 * item, for peek and dropOldest. It also keeps a map of named long counters. Each method is
 * synchronized on the instance, so a single call always sees a consistent list.
 */
package `fun`.harshit.core.suite

class MemoryOutboxStore : OutboxStore {
    private val items = mutableListOf<OutboxItem>()
    private var seq = 0L
    private val counters = HashMap<String, Long>()

    @Synchronized override fun insert(key: String, kind: String, payload: String, createdAt: Long, dedupe: String?): Long {
        // Ids start at 1 and grow with every insert. They are not reused after a delete.
        seq++
        items.add(OutboxItem(seq, key, kind, payload, createdAt, dedupe))
        return seq
    }

    @Synchronized override fun findByDedupe(dedupe: String): OutboxItem? = items.firstOrNull { it.dedupe == dedupe }

    @Synchronized override fun replace(id: Long, key: String, payload: String, createdAt: Long) {
        val idx = items.indexOfFirst { it.id == id }
        if (idx >= 0) {
            val old = items[idx]
            // Replaces the key, payload and createdAt while keeping the id, kind, dedupe value and
            // list position. An unknown id does nothing.
            items[idx] = OutboxItem(old.id, key, old.kind, payload, createdAt, old.dedupe)
        }
    }

    @Synchronized override fun peek(limit: Int): List<OutboxItem> = items.take(limit)

    @Synchronized override fun delete(ids: List<Long>) {
        items.removeAll { it.id in ids }
    }

    @Synchronized override fun count(): Int = items.size

    @Synchronized override fun bytes(): Long = items.sumOf { it.size.toLong() }

    @Synchronized override fun dropOldest(n: Int): Int {
        // The count is clamped to the list size, so n=5 with 3 items drops and returns 3. A
        // negative n drops none.
        val drop = n.coerceIn(0, items.size)
        repeat(drop) { items.removeAt(0) }
        return drop
    }

    @Synchronized override fun dropOlderThan(createdBefore: Long): Int {
        val before = items.size
        items.removeAll { it.createdAt < createdBefore }
        // Returns how many items were removed.
        return before - items.size
    }

    /**
     * A counter that was never set reads as 0.
     */
    @Synchronized override fun counter(name: String): Long = counters[name] ?: 0

    @Synchronized override fun set(name: String, v: Long) {
        counters[name] = v
    }
}

package `fun`.harshit.core.suite

/** Persistence seam for EventQueue and Uploader. */
interface EventStore {
  /** @return false if [dedupe] already exists, true if inserted. */
  fun insert(dedupe: String, json: String, size: Int): Boolean
  fun peek(limit: Int): List<Stored>
  fun delete(ids: List<Long>)
  fun count(): Int
  fun bytes(): Long
  /**
   * Returns how many rows were actually removed; 0 makes EventQueue.trim stop.
   */
  fun dropOldest(n: Int): Int
  /**
   * Adds to a named persistent counter; counter() reads it back.
   */
  fun bump(name: String, by: Long = 1)
  operator fun set(name: String, v: Long)
  fun counter(name: String): Long
}

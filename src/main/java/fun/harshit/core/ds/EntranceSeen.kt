package `fun`.harshit.core.ds

/** Process-lifetime memory of which entrance-animated ids already played, so an
 *  item animates only the first time it appears. */
internal object EntranceSeen {
  private val done = HashSet<String>()
  /**
   * Empty ids are never stored and always report unseen.
   */
  fun has(id: String): Boolean = id.isNotEmpty() && id in done
  fun mark(id: String) { if (id.isNotEmpty()) done += id }
  fun reset() { done.clear() }
}

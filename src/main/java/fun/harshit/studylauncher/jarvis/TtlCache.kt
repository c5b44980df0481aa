package `fun`.harshit.studylauncher.jarvis

/**
 * A value fetched at most once per ttl while fresh. A null load is stored as
 * no value, so the next call loads again.
 */
class TtlCache<T : Any>(private val ttlMs: Long, private val now: () -> Long) {
  private var value: T? = null
  private var at: Long = 0L

  suspend fun get(load: suspend () -> T?): T? {
    // A stored null never counts as fresh, so it always reloads.
    value?.let { if (now() - at < ttlMs) return it }
    val v = load()
    value = v
    // Taken after the load, so ttl counts from when loading finished.
    at = now()
    return v
  }

  fun clear() {
    value = null
  }
}

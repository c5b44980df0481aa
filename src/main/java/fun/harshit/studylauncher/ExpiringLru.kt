/*
 * Caches values by string key, evicting the least recently used entry once there are more than max
 * entries and treating entries older than ttlMs since their put as absent, judged by the injected
 * clock; every public method synchronizes on the instance.
 */
package `fun`.harshit.studylauncher

import java.util.LinkedHashMap

class ExpiringLru<V>(private val max: Int = 100, private val ttlMs: Long = 30 * 60 * 1000L, private val now: () -> Long = System::currentTimeMillis) {
    class TimedValue<V>(
        val v: V,
        val at: Long
    )

    /**
     * Access order (the true argument) moves each read entry to the tail, so the eldest entry
     * dropped after an insert pushes size above max is the least recently used.
     */
    private val map = object : LinkedHashMap<String, TimedValue<V>>(16, 0.75f, true) {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, TimedValue<V>>?) = size > max
    }

    @Synchronized operator fun get(k: String): V? {
        val e = map[k] ?: return null
        // Reads never refresh the timestamp: with ttlMs 1800000 and a put at 0, a read at 1800001
        // removes the entry and returns null.
        if (now() - e.at > ttlMs) {
            map.remove(k); return null
        }
        return e.v
    }

    @Synchronized fun put(k: String, v: V) {
        map[k] = TimedValue(v, now()); sweepLocked()
    }

    @Synchronized fun remove(k: String): V? {
        return map.remove(k)?.v
    }

    @Synchronized fun clear() {
        map.clear()
    }

    @Synchronized fun size(): Int {
        sweepLocked(); return map.size
    }

    @Synchronized fun keys(): List<String> {
        sweepLocked(); return map.keys.toList()
    }

    // Drops expired entries; callers already hold the lock.
    private fun sweepLocked() {
        val t = now(); val it = map.entries.iterator(); while (it.hasNext()) if (t - it.next().value.at > ttlMs) it.remove()
    }
}

package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import `fun`.harshit.studylauncher.data.Store

/**
 * The unified dock: one ordered pin list (store key "dp_list", a
 * comma-joined key list). A Compose snapshot (mutableIntStateOf) rides along
 * on every mutation so the dock reacts to pin edits.
 */
object Pins {
    const val MAX = 7

    /** Bumped on every mutation; recompositions observing it stay honest. */
    var version by mutableIntStateOf(0)
        private set

    /** The pins, in dock order. Default on a fresh install = the seeded row. */
    fun get(store: Store): List<String> {
        val raw = store.kvGet("dp_list")
            ?: "act:call,act:messages,com.whatsapp,com.example.leetcodecompanion"
        // Blank entries and repeats are dropped, so a stray comma never yields an empty or doubled
        // slot.
        return raw.split(',').map { it.trim() }.filter { it.isNotEmpty() }.distinct()
    }

    fun has(store: Store, key: String): Boolean = key in get(store)

    /** Add (appended) or remove. Returns false when the dock is full. */
    fun toggle(store: Store, key: String): Boolean {
        val cur = get(store)
        // Removing always succeeds; only adding is refused at MAX.
        return if (key in cur) { set(store, cur - key); true }
        else if (cur.size >= MAX) false
        else { set(store, cur + key); true }
    }

    fun move(store: Store, key: String, by: Int) {
        val cur = get(store).toMutableList()
        // by is an offset (-1 = one slot left); an unknown key or a move past either end does
        // nothing.
        val i = cur.indexOf(key); val j = i + by
        if (i < 0 || j !in cur.indices) return
        cur.removeAt(i); cur.add(j, key)
        set(store, cur)
    }

    fun set(store: Store, keys: List<String>) {
        // Deduped on write too; version bumps after the write so observers read the new list.
        store.kvPut("dp_list", keys.distinct().joinToString(","))
        version++
    }

    /**
     * One-time migration, a no-op after the first pass (dock_unified flag).
     * Moves every existing favorite to the front of this list, capped at
     * MAX or the current pin count, whichever is larger, then un-favorites it.
     */
    fun migrateFavorites(store: Store) {
        if (store.kvGet("dock_unified") == "1") return
        val favs = store.favorites.toList()
        if (favs.isNotEmpty()) {
            // Never cuts below the existing count. With 5 pins and 3 new favorites, 8 keys exceed
            // 7, so the last pin drops.
            val cap = maxOf(MAX, get(store).size)
            set(store, (favs + get(store)).distinct().take(cap))
            favs.forEach { store.toggleFavorite(it) }
        }
        // Written even with no favorites, so this runs once.
        store.kvPut("dock_unified", "1")
    }

}

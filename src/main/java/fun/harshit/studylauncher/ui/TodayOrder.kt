/*
 * Persists the user's order of Today section keys as one comma-separated string under
 * "today_order" in Store. get rebuilds a complete order from it, move shifts one key and saves,
 * and reset clears it. Each write bumps the version state so composables that called get
 * recompose.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import `fun`.harshit.studylauncher.data.Store

/** Persisted order of the Today section cards. */
object TodayOrder {
    val DEFAULT = listOf("mission", "family", "session", "plan", "daily", "today", "now", "nowbar", "brief", "agenda", "modes", "todo", "quick")

    /** Extra section keys, outside the default order. */
    val MORE = listOf("recent", "contest", "tip", "suggested", "screentime")
    val LABELS = mapOf(
        "mission" to "Mission", "family" to "Your apps", "session" to "Focus session",
        "plan" to "Today's plan", "daily" to "Daily challenge", "today" to "Today's progress",
        "now" to "Right now suggestion", "nowbar" to "Now bar",
        "brief" to "Brief",
        "agenda" to "Agenda", "modes" to "Modes", "todo" to "To-do list", "quick" to "Quick toggles"
    )

    private var version by mutableIntStateOf(0)

    fun get(store: Store): List<String> {
        version   // read a tracked state so any @Composable caller stays recomposable
        // Unknown keys, including those in MORE, and duplicates are dropped; an empty saved string
        // yields no keys.
        val saved = store.kvGet("today_order").orEmpty().split(',').filter { it in DEFAULT }.distinct()
        val missing = DEFAULT.filterNot { it in saved }
        // Unsaved keys go first in default order, so saved "plan,mission" returns every other
        // default key, then plan, then mission.
        return missing + saved
    }

    fun move(store: Store, key: String, by: Int) {
        val list = get(store).toMutableList()
        val i = list.indexOf(key); val j = i + by
        if (i < 0 || j !in list.indices) return
        list.removeAt(i); list.add(j, key)
        store.kvPut("today_order", list.joinToString(","))
        version++
    }

    /**
     * An empty value makes get return DEFAULT unchanged.
     */
    fun reset(store: Store) { store.kvPut("today_order", ""); version++ }
}

package `fun`.harshit.studylauncher.data

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import `fun`.harshit.studylauncher.Graph

/** Per-media bookmarks (second + label), kept in the key-value store. */
object MediaBookmarks {
    /** A bookmark: position in seconds, label and creation time. */
    data class B(val sec: Int, val label: String, val at: Long)

    // Incremented on every save so state readers see the change.
    var tick by mutableIntStateOf(0)
        private set

    private fun key(id: String) = "${MediaFiles.safe(id)}"

    fun list(id: String): List<B> {
        val raw = Graph.store.kvGet(key(id)) ?: ""
        return raw.split(*charArrayOf()).mapNotNull { line ->
            val p = line.split(*charArrayOf(), limit = 3)
            runCatching { B(p[0].toInt(), p[2], p[1].toLong()) }.getOrNull()
        }.sortedBy { it.sec }
    }

    private fun save(id: String, list: List<B>) {
        Graph.store.kvPut(key(id), list.joinToString("\n") { "${it.sec}|${it.at}|${it.label.replace('\n', ' ').replace('|', '/')}" })
        tick++
    }

    fun add(id: String, sec: Int, label: String) {
        save(id, list(id).filter { it.sec != sec } + B(sec, label, System.currentTimeMillis()))
    }

    fun remove(id: String, sec: Int) = save(id, list(id).filter { it.sec != sec })
}

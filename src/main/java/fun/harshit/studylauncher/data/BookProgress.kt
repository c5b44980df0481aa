package `fun`.harshit.studylauncher.data

import `fun`.harshit.studylauncher.Graph
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue

/**
 * The reader's saved position, per book, keyed bk_p_<id> and encoded
 * "chapter|frac|overall|at|off|ver". `tick` bumps on every write/clear so observers can
 * re-derive their progress.
 */
object BookProgress {
    /** A resume position: the chapter you were on, how far through it (`frac`), the
     *  whole book's overall fraction, when it was saved (ms since epoch), the column `off`,
     *  and the `ver` marker. */
    data class P(
        val chapter: Int,
        val frac: Float,
        val overall: Float,
        val at: Long,
        val off: Int = -1,
        val ver: Int = 1,
    )

    /**
     * This is Compose state, so readers of tick recompose after every put and clear.
     */
    var tick by mutableIntStateOf(0); private set
    fun bump() { tick++ }

    fun get(id: String): P? {
        val raw = Graph.store.kvGet("bk_p_" + BookFiles.safe(id)) ?: return null
        val p = raw.split('|')
        // A missing or unparseable field among the first four, as in a cleared entry, yields null
        // instead of throwing.
        return try {
            // Four-field entries decode with off = -1 and ver = 1.
            P(p[0].toInt(), p[1].toFloat(), p[2].toFloat(), p[3].toLong(),
                p.getOrNull(4)?.toIntOrNull() ?: -1, p.getOrNull(5)?.toIntOrNull() ?: 1)
        } catch (e: Throwable) { null }
    }

    fun put(id: String, chapter: Int, frac: Float, overall: Float, off: Int = -1) {
        // Chapter 3, frac 0.5 and overall 0.2 are stored as "3|0.5|0.2|<ms>|-1|2". Ver is always
        // written as 2.
        Graph.store.kvPut("bk_p_" + BookFiles.safe(id),
            "$chapter|$frac|$overall|${System.currentTimeMillis()}|$off|2")
        bump()
    }

    fun clear(id: String) { Graph.store.kvPut("bk_p_" + BookFiles.safe(id), ""); bump() }
}

package `fun`.harshit.studylauncher.data

import `fun`.harshit.studylauncher.Graph
import org.json.JSONArray
import org.json.JSONObject

/**
 * The reader's highlights and bookmarks, per book, kept as a JSON list under bk_a_<id>.
 * [add] and [remove] save the changed list and return it, for the reader's state.
 */
object BookAnnos {
    fun newId() = System.nanoTime().toString(36)

    fun add(id: String, a: Anno): List<Anno> = save(id, list(id) + a)

    fun remove(id: String, annoId: String): List<Anno> = save(id, list(id).filterNot { it.id == annoId })

    private fun key(id: String) = "bk_a_" + BookFiles.safe(id)

    fun list(id: String): List<Anno> {
        val arr = runCatching { JSONArray(Graph.store.kvGet(key(id)) ?: return emptyList()) }.getOrNull() ?: return emptyList()
        return (0 until arr.length()).mapNotNull { i ->
            val o = arr.optJSONObject(i) ?: return@mapNotNull null
            Anno(o.optString("id"), o.optString("type"), o.optInt("ch"), o.optInt("s"), o.optInt("e"),
                o.optString("text"), o.optInt("color"), o.optString("note"), o.optLong("at"))
        }
    }

    private fun save(id: String, l: List<Anno>): List<Anno> {
        Graph.store.kvPut(key(id), JSONArray(l.map {
            JSONObject().put("id", it.id).put("type", it.type).put("ch", it.ch).put("s", it.s).put("e", it.e)
                .put("text", it.text).put("color", it.color).put("note", it.note).put("at", it.at)
        }).toString())
        return l
    }
}

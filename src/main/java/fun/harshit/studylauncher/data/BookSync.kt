/*
 * Uploads a book's reading position and its annotations to the backend without blocking the
 * caller. Each push launches a post on an IO coroutine. The shared volatile failedAt records the
 * last failure so later pushes are dropped for ten minutes, and a success clears it.
 */
package `fun`.harshit.studylauncher.data

import `fun`.harshit.studylauncher.Graph
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

object BookSync {

    /**
     * SupervisorJob keeps one failed upload from cancelling the scope and the pushes after it.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    @Volatile
    private var failedAt = 0L

    fun push(
        id: String, title: String, chapter: Int, off: Int, overall: Float,
        annos: List<Anno>,
    ) {
        // Back off for ten minutes after a failed upload.
        if (System.currentTimeMillis() - failedAt < 10 * 60 * 1000) return
        // The backoff is checked at call time, so pushes launched before a failure still run.
        scope.launch {
            try {
                Graph.api.post(
                    "/actions/books/progress",
                    buildJsonObject {
                        put("id", id); put("title", title)
                        put("chapter", chapter); put("offset", off)
                        put("overall", overall.toDouble())
                        put("at", System.currentTimeMillis())
                        put("annotations", JsonArray(annos.map {
                            buildJsonObject {
                                put("id", it.id); put("type", it.type)
                                put("chapter", it.ch)
                                put("start", it.s); put("end", it.e)
                                put("text", it.text); put("color", it.color)
                                put("note", it.note); put("at", it.at)
                            }
                        }))
                    },
                )
                failedAt = 0L
            } catch (e: kotlin.coroutines.cancellation.CancellationException) {
                throw e
            } catch (_: Exception) {
                failedAt = System.currentTimeMillis()
            }
        }
    }
}

package `fun`.harshit.studylauncher

import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * Sends only id and enabled as a JSON boolean, and returns the raw reply.
 */
private suspend fun setFeedEnabled(id: String, on: Boolean): Any =
    Graph.api.post(
        "/actions/news/feeds",
        buildJsonObject {
            put("id", id)
            put("enabled", on)
        },
    )

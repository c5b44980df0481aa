package `fun`.harshit.studylauncher

import kotlinx.serialization.json.add
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject

/**
 * Sends the whole list as one companies array; an empty list sends [].
 */
private suspend fun watchCompanies(cs: List<String>): Any =
    Graph.api.post(
        "/actions/interview-radar/watch",
        buildJsonObject { put("companies", buildJsonArray { for (c in cs) add(c) }) },
    )

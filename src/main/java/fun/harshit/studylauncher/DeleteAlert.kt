package `fun`.harshit.studylauncher

import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * Deletion is a POST whose body holds only the id.
 */
private suspend fun deleteAlert(alertId: String): Any? =
    Graph.api.post("/actions/markets/alerts/delete", buildJsonObject { put("id", alertId) })

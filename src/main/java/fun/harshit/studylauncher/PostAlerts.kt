package `fun`.harshit.studylauncher

import kotlinx.serialization.json.JsonObject

/**
 * Sends the whole rule object; setAlert saves changes through this endpoint too.
 */
private suspend fun postAlerts(full: JsonObject): Any? = Graph.api.post("/actions/markets/alerts", full)

package `fun`.harshit.studylauncher

import kotlinx.serialization.json.JsonObject

/**
 * The spec object is sent unchanged as the request body.
 */
private suspend fun postBacktest(spec: JsonObject): Any? =
    Graph.api.post("/actions/markets/backtest", spec)

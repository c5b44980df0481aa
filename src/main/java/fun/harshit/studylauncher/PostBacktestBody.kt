package `fun`.harshit.studylauncher

import kotlinx.serialization.json.JsonObject

/**
 * Same endpoint as postBacktest; the body is posted as given.
 */
private suspend fun postBacktestBody(body: JsonObject): Any? =
    Graph.api.post("/actions/markets/backtest", body)

package `fun`.harshit.studylauncher

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.buildJsonObject

private suspend fun postBacktestList(list: JsonArray): Any? =
    Graph.api.post("/actions/markets/backtest", buildJsonObject {
        // The list goes under strategies; other backtest calls send their own body.
        put("strategies", list)
    })

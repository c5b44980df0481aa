/*
 * Posts company names as a JSON array to the watch endpoint, then increments the caller's tick
 * counter.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.MutableIntState
import `fun`.harshit.studylauncher.Graph
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject

// Posts the watched company list (failures ignored), then bumps tick.
suspend fun watchCompanies(names: List<String>, tick: MutableIntState) {
    runCatching {
        Graph.api.post(
            "/actions/interview-radar/watch",
            buildJsonObject { put("companies", JsonArray(names.map { JsonPrimitive(it) })) },
        )
    }
    // Incremented even when the post throws, because runCatching swallows any failure.
    tick.intValue += 1
}

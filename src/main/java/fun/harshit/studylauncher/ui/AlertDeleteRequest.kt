/*
 * Asks the server to delete one alert by its id, then increments the tick counter.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.MutableIntState
import `fun`.harshit.studylauncher.Graph
import `fun`.harshit.studylauncher.data.str
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject

suspend fun deleteAlert(a: JsonElement, tick: MutableIntState) {
  // Failures are swallowed here, so tick still advances when the post fails.
  runCatching {
    Graph.api
        .post(
            "/actions/markets/alerts/delete",
            buildJsonObject { put("id", JsonPrimitive(str(a, "id") ?: "")) }
        )
  }
  tick.intValue++
}

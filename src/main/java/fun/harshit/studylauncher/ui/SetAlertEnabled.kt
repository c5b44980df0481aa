/*
 * Posts the alert back with its enabled field set to on, then increments tick even if the post
 * fails.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.MutableIntState
import `fun`.harshit.studylauncher.Graph
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

suspend fun setAlertEnabled(a: JsonElement, on: Boolean, tick: MutableIntState) {
  runCatching {
    Graph.api
        .post(
            "/actions/markets/alerts",
            JsonObject((a as JsonObject) + ("enabled" to JsonPrimitive(on)))
        )
  }
  tick.intValue++
}

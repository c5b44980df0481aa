/*
 * Posts an empty body to the disconnect endpoint and swallows any failure through runCatching.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.MutableIntState
import `fun`.harshit.studylauncher.Graph
import kotlinx.serialization.json.buildJsonObject

/**
 * Tell the server to disconnect Google. Any failure is ignored; [tick] is bumped either way.
 *
 * @param tick bumped after the call, whether it worked or not.
 */
suspend fun googleDisconnect(tick: MutableIntState) {
    runCatching {
        Graph.api.post("/actions/google/disconnect", buildJsonObject { })
    }
    // Runs whatever the outcome, so anything observing tick is signalled after every attempt.
    tick.intValue++
}

package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import `fun`.harshit.studylauncher.Graph
import kotlinx.serialization.json.JsonObject

// Triggers a scan (failures ignored), bumps tick and clears the busy flag.
suspend fun runScan(tick: MutableIntState, busy: MutableState<Boolean>) {
    runCatching { Graph.api.post("/actions/interview-radar/run", JsonObject(emptyMap())) }
    tick.intValue += 1
    // Cleared after the call returns or fails, so a failed scan never leaves busy set.
    busy.value = false
}

package `fun`.harshit.studylauncher.ui

import `fun`.harshit.studylauncher.Graph
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * Asks the server to snooze revision by three days, then forces a refresh of the
 * study data. A failure of either call is swallowed, and the refresh runs even
 * when the snooze request failed.
 */
internal class MissionCardSnoozeCoroutine {
    suspend operator fun invoke() {
        // A separate runCatching keeps a failed post from skipping the refresh below.
        runCatching {
            Graph.api.post(
                "/actions/revision/snooze",
                buildJsonObject { put("days", 3) },
            )
        }
        runCatching { Graph.study.refresh(true) }
    }
}

package `fun`.harshit.studylauncher.ui.home2

import `fun`.harshit.core.ds.DsSnack
import `fun`.harshit.studylauncher.Graph
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject

/** "Snooze 3 days": delays the due revisions, refreshes the study data, then confirms with a snack. */
class MissionSnoozeAction(private val snack: DsSnack) {

    /**
     * Both calls run in order, so the snack appears only after the snooze request and the refresh
     * have each finished or failed.
     */
    suspend operator fun invoke() {
        // Failures of either call are swallowed; the snack is shown regardless.
        runCatching {
            Graph.api.post(
                "/actions/revision/snooze",
                buildJsonObject { put("days", JsonPrimitive(3)) },
            )
        }
        // The refresh runs even when the post failed.
        runCatching { Graph.study.refresh(true) }
        snack.say("Revision snoozed for 3 days")
    }
}

package `fun`.harshit.studylauncher.ui.home2

import `fun`.harshit.core.ds.DsSnack
import `fun`.harshit.studylauncher.Graph
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlin.coroutines.cancellation.CancellationException

/** "Snooze 3 days": delays the due revisions, refreshes the study data, then confirms with a snack. */
class MissionSnoozeAction(private val snack: DsSnack) {

    /**
     * Both calls run in order, so the snack appears only after the snooze request and the refresh
     * have each finished or failed.
     */
    suspend operator fun invoke() {
        // Cancellation is passed on; the snack reports whether the snooze request succeeded.
        val posted = runCatching {
            Graph.api.post(
                "/actions/revision/snooze",
                buildJsonObject { put("days", JsonPrimitive(3)) },
            )
        }
        posted.exceptionOrNull()?.let { if (it is CancellationException) throw it }
        // The refresh runs even when the post failed.
        runCatching { Graph.study.refresh(true) }
            .exceptionOrNull()?.let { if (it is CancellationException) throw it }
        if (posted.isSuccess) snack.say("Revision snoozed for 3 days")
        else snack.say("Couldn't snooze revision")
    }
}

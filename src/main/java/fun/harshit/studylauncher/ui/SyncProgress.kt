/*
 * Asks the backend to pull new LeetCode solves, force-refreshes the study and insights data, and
 * reports the outcome in a snackbar. Each step's failure is caught so the later steps still run,
 * and busy is cleared at the end.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.MutableState
import `fun`.harshit.core.ds.DsSnack
import `fun`.harshit.studylauncher.Graph
import kotlinx.serialization.json.JsonObject

/** Trigger a fresh LeetCode pull and report the result. */
internal suspend fun syncProgress(snack: DsSnack, busy: MutableState<Boolean>) {
    val synced = runCatching { Graph.api.post("/actions/progress/sync", JsonObject(emptyMap())) }.isSuccess
    runCatching { Graph.study.refresh(force = true) }
    runCatching { Graph.insights.refresh(force = true) }
    val state = Graph.study.state
    snack.say(
        when {
            // A study-state error takes precedence, so a failed refresh is reported even if the
            // sync request succeeded.
            state.error != null -> "Couldn't reach the tracker."
            !synced -> "Couldn't ask LeetCode for new solves. Showing ${state.solvedToday} solved today."
            else -> "Synced from LeetCode: ${state.solvedToday} solved today"
        },
    )
    busy.value = false
}

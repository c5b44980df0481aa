/*
 * Shows one chip per preset mission, and a tap writes a fresh Mission with that preset's name and
 * kind into the shared edit state.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import `fun`.harshit.core.ds.DsChip
import `fun`.harshit.studylauncher.data.Mission

@Composable
fun MissionCardChips(edit: MutableState<Mission?>) {
    val chips = listOf(
        "Google interview" to "interview",
        "Coding interviews" to "interview",
        "College exam" to "exam",
        "My project" to "project"
    )
    for ((name, kind) in chips) {
        DsChip(name, false, onClick = {
            edit.value = Mission(
                name, kind, "",
                if (kind == "project") 0 else 3, 90, ""
            )
        })
    }
}

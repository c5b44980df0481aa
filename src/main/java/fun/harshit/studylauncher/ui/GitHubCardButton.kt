/*
 * Renders a ghost button labelled with the current GitHub user and "change". Pressing it empties
 * both the user and the day list states and writes an empty gh_user entry to Graph.store, so the
 * stored value matches the cleared state.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.studylauncher.Graph

internal class GitHubCardButton(
    private val user: MutableState<String>,
    private val days: MutableState<List<Day>>
) {
    @Composable
    operator fun invoke() {
        DsButton(user.value + " · change",
            { clearUser(user, days) }, style = DsButtonStyle.Ghost)
    }

    companion object {
        private fun clearUser(user: MutableState<String>, days: MutableState<List<Day>>) {
            user.value = ""
            days.value = emptyList()
            Graph.store.kvPut("gh_user", "")
        }
    }
}

/*
 * Shows the settings screen inside an Overlay titled "Settings", passing it the store, the app
 * list and the study state. Dismissing the overlay and the screen's own close callback both set
 * page back to 0.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import `fun`.harshit.studylauncher.data.AppRepo
import `fun`.harshit.studylauncher.data.Store
import `fun`.harshit.studylauncher.data.StudyRepo

internal class SettingsOverlay(
    private val page: MutableIntState,
    private val store: Store,
    private val appRepo: AppRepo,
    private val study: StudyRepo,
) {
    @Composable
    fun invoke() {
        // The same reset is remembered twice with page as the key, so each callback keeps one
        // lambda instance until a different MutableIntState is passed in.
        Overlay("Settings", remember(page) { { SettingsOverlay.resetPage(page) } }) {
            SettingsScreen(
            store,
            appRepo.apps,
            study.state,
            remember(page) { { SettingsOverlay.resetPage(page) } },
            Modifier.fillMaxSize(),
        )
        }
    }

    private companion object {
        fun resetPage(page: MutableIntState) {
            page.intValue = 0
        }
    }
}

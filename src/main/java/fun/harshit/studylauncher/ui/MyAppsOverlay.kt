/*
 * Shows the "My apps" screen inside an Overlay while the shared flag is true; both the overlay's
 * dismiss action and the screen's own close callback set that flag to false.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

internal class MyAppsOverlay(
    private val showMyApps: MutableState<Boolean>,
) {
    @Composable
    fun invoke() {
        // The close lambda is remembered with the state holder as key, so recompositions reuse one
        // instance unless a different MutableState is passed in.
        Overlay("My apps", remember(showMyApps) { { MyAppsOverlay.hideMyApps(showMyApps) } }) {
            MyAppsScreen(
            remember(showMyApps) { { MyAppsOverlay.hideMyApps(showMyApps) } },
            Modifier.fillMaxSize(),
        )
        }
    }

    private companion object {
        fun hideMyApps(showMyApps: MutableState<Boolean>) {
            showMyApps.value = false
        }
    }
}

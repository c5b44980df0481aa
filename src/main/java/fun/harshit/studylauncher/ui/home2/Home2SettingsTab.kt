package `fun`.harshit.studylauncher.ui.home2

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import `fun`.harshit.studylauncher.data.Store

internal class Home2SettingsTab(private val store: Store, private val env: H2Env) : @Composable (AnimatedVisibilityScope) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedVisibilityScope) {
        // Closing goes through Home2Prefs.settingsOpen, not through a local state like the other
        // tabs.
        Home2Settings(store, env.onSettingsClassic, { Home2Prefs.settingsOpen = false })
    }
}

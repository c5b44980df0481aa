package `fun`.harshit.studylauncher.ui.home2

import androidx.compose.foundation.layout.c_2
import androidx.compose.runtime.Composer
import `fun`.harshit.studylauncher.data.Store
import s.r_2

private class Home2SettingsTab(private val store: Store, private val env: H2Env) : (r_2, Composer, Int) -> Unit {
    override fun invoke(scope: r_2, composer: Composer, changed: Int) {
        // Closing goes through Home2Prefs.setSettingsOpen(false), not through a local state like
        // the other tabs.
        Home2Settings(store, env.onSettingsClassic, { Home2Prefs.setSettingsOpen(false) }, c_2.c, composer, 3456, 0)
    }
}

package `fun`.harshit.studylauncher.ui.home2

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

// Page of the current tab, filling the screen; its callback switches to the first tab.
class Home2Screen6Two(private val env: H2Env) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Remembered per env, so the page gets the same callback across recompositions until env
        // changes.
        val openFirstTab = remember(env) { { env.onTab(0) } }
        Home2Page(
            env, env.tab, openFirstTab,
            Modifier.fillMaxSize(),
        )
    }
}

/*
 * Shows Home2Page for the current env.tab as a tab body, with a callback that goes back to tab 0
 * through env.onTab.
 */
package `fun`.harshit.studylauncher.ui.home2

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable

internal class Home2PagesTab(private val env: H2Env) : @Composable (AnimatedVisibilityScope) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedVisibilityScope) {
        val tab = env.tab
        val selectFirst = { env.onTab(0) }
        Home2Page(env, tab, selectFirst)
    }
}

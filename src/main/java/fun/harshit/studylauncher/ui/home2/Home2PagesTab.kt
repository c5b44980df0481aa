package `fun`.harshit.studylauncher.ui.home2

import androidx.compose.foundation.layout.c_2
import androidx.compose.runtime.Composer
import s.r_2

private class Home2PagesTab(private val env: H2Env) : (r_2, Composer, Int) -> Unit {
    override fun invoke(scope: r_2, composer: Composer, changed: Int) {
        val tab = env.tab
        // Passed to the page so it can reset the tab selection to index 0.
        val selectFirst = { env.onTab(0) }
        Home2Page(env, tab, selectFirst, c_2.c, composer, 3072, 0)
    }
}

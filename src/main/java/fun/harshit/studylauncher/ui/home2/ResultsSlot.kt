/*
 * Renders the recent candidates as one result group titled "Recent", going through the same
 * ResultGroup call that kind groups use.
 */
package `fun`.harshit.studylauncher.ui.home2

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import `fun`.harshit.studylauncher.data.AppInfo

// the "Recent" result group
private class ResultsSlot(
    private val recents: List<Home2SearchModel.Cand>, private val apps: List<AppInfo>, private val iconShape: Int,
    private val onPick: (Home2SearchModel.Cand) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        ResultGroup("Recent", recents, apps, iconShape, onPick)
    }
}

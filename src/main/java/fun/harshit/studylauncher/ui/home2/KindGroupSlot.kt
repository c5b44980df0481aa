/*
 * Renders one result group for a single kind by passing the kind's title, its rows, the apps, the
 * icon shape and the pick callback to ResultGroup.
 */
package `fun`.harshit.studylauncher.ui.home2

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import `fun`.harshit.studylauncher.data.AppInfo

// one result group, titled by its kind
private class KindGroupSlot(
    private val kind: Home2SearchModel.Kind, private val rows: List<Home2SearchModel.Cand>,
    private val apps: List<AppInfo>, private val iconShape: Int,
    private val onPick: (Home2SearchModel.Cand) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        ResultGroup(kind.title, rows, apps, iconShape, onPick)
    }
}

package `fun`.harshit.studylauncher.ui.home2

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import `fun`.harshit.studylauncher.data.AppInfo
import `fun`.harshit.studylauncher.data.FeedState
import `fun`.harshit.studylauncher.data.InsightsState
import `fun`.harshit.studylauncher.data.Store
import `fun`.harshit.studylauncher.data.StudyState
import `fun`.harshit.studylauncher.ui.ChatState
import `fun`.harshit.studylauncher.ui.FocusState

/**
 * The state and callbacks that flow into the feeds.
 * Only [onSettingsGoto] defaults to a no-op.
 */
@Stable
class H2Env(
    val study: StudyState,
    val focus: FocusState,
    val store: Store,
    val apps: List<AppInfo>,
    val tab: Int,
    val homeSignal: Int,
    val chat: ChatState,
    val feed: FeedState,
    val insights: InsightsState,
    val banner: (@Composable () -> Unit)?,
    val stale: Boolean,
    val onTab: (Int) -> Unit,
    val onLaunch: (AppInfo) -> Unit,
    val onMenu: (AppInfo) -> Unit,
    val onProblem: (String) -> Unit,
    val onAsk: () -> Unit,
    val onSettings: () -> Unit,
    val onMyApps: () -> Unit,
    val onSearch: () -> Unit,
    val onClassicDrawer: () -> Unit,
    val onHomeMenu: () -> Unit,
    val onSettingsClassic: () -> Unit,
    val onGesture: (String?) -> Unit,
    val onFeedRefresh: () -> Unit,
    val onFeedEdit: () -> Unit,
    val onUseClassic: () -> Unit,
    val onSettingsGoto: (String, String?) -> Unit = { _, _ -> },
)

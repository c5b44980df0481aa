package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.hapticfeedback.HapticFeedback
import `fun`.harshit.studylauncher.data.AppInfo
import `fun`.harshit.studylauncher.data.AppRepo
import `fun`.harshit.studylauncher.data.Store
import kotlinx.coroutines.CoroutineScope
import z.t_2

/**
 * Content of the app-rail pane: hands `AppRail` the apps, the focus state,
 * `launch` for an app, the menu target setter and a callback that switches
 * the pane mode to 1.
 */
internal fun AppRailContent(
    appRepo: AppRepo,
    store: Store,
    haptic: HapticFeedback,
    focusNow: State<Boolean>,
    scope: CoroutineScope,
    page: MutableIntState,
    focus: State<FocusState>,
    unlockFor: MutableState<String?>,
    limitFor: MutableState<String?>,
    menuFor: MutableState<AppInfo?>,
    drawerMode: MutableIntState,
): @Composable t_2.() -> Unit = {
    val apps = appRepo.getApps()
    val focusState = focus.value
    val onLaunch = remember(store, haptic, focusNow, appRepo, scope, page) {
        { app: AppInfo -> launch(store, haptic, appRepo, scope, focusNow, unlockFor, limitFor, page, app) }
    }
    val onMenu = remember { { app: AppInfo -> menuFor.value = app } }
    val onModeOne = remember(store) { { setMode(store, drawerMode, 1) } }
    AppRail(apps, store, focusState, onLaunch, onMenu, onModeOne)
}

/*
 * Builds the composable lambda for the home pane, which passes nearly all its inputs to Home
 * unchanged. The mode-1 callback is remembered with only store as its key, so a recomposition
 * reuses the same callback until store changes. That callback also closes over drawerMode, and a
 * new drawerMode with the same store would keep the old one. onDrawerModeOne sends the change
 * through setMode, so the on-screen mode and its stored copy change together.
 */
package `fun`.harshit.studylauncher.ui

import android.content.Context
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedback
import `fun`.harshit.studylauncher.data.AppInfo
import `fun`.harshit.studylauncher.data.AppRepo
import `fun`.harshit.studylauncher.data.Store
import `fun`.harshit.studylauncher.data.StudyRepo
import kotlinx.coroutines.CoroutineScope
import z.t_2

/**
 * Content of the home pane: shows `Home` filling the pane, told whether the
 * drawer is closed and given a callback that switches the pane mode to 1.
 */
internal fun LauncherRootInvokeLambda(
    drawerOpen: Boolean,
    store: Store,
    drawerMode: MutableIntState,
    study: StudyRepo,
    appRepo: AppRepo,
    page: MutableIntState,
    haptic: HapticFeedback,
    focusNow: State<Boolean>,
    scope: CoroutineScope,
    banner: (String, Boolean) -> Unit,
    ctx: Context,
    tab: MutableIntState,
    swipeState: DsTabSwipeState,
    chat: ChatState,
    stripBottom: Boolean,
    listStates: Map<Int, LazyListState>,
    focus: State<FocusState>,
    unlockFor: MutableState<String?>,
    limitFor: MutableState<String?>,
    showJump: MutableState<Boolean>,
    showAgent: MutableState<Boolean>,
    homeMenu: MutableState<Boolean>,
    menuFor: MutableState<AppInfo?>,
    showFeedPrefs: MutableState<Boolean>,
    problemSlug: MutableState<String?>,
): @Composable t_2.() -> Unit = {
    Home(
        study, store, appRepo, page, haptic, focusNow, scope, banner, ctx, tab, swipeState, chat, stripBottom,
        listStates, focus, unlockFor, limitFor, showJump, showAgent, homeMenu, menuFor, showFeedPrefs, problemSlug,
        !drawerOpen,
        remember(store) { { onDrawerModeOne(drawerMode, store) } },
        Modifier.fillMaxSize(),
    )
}


// Switches the pane mode to 1.
internal fun onDrawerModeOne(drawerMode: MutableIntState, store: Store) {
    // Going through setMode also writes the mode to the store under pane_drawer. Setting
    // drawerMode.intValue directly would change only the in-memory state.
    setMode(store, drawerMode, 1)
}

/*
 * Shows the app drawer inside a titled overlay, where every callback only writes to state owned by
 * the caller. Tapping an app hands it to the shared launch routine along with all the injected
 * state. The drawer's menu callback stores the app in menuFor. Both dismissal paths reset page to
 * 0.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedback
import `fun`.harshit.studylauncher.data.AppInfo
import `fun`.harshit.studylauncher.data.AppRepo
import `fun`.harshit.studylauncher.data.Store
import kotlinx.coroutines.CoroutineScope

class AllAppsOverlay(
    private val page: MutableIntState, private val appRepo: AppRepo, private val store: Store,
    private val haptic: HapticFeedback, private val focusNow: State<Boolean>, private val scope: CoroutineScope,
    private val focus: State<FocusState>, private val unlockFor: MutableState<AppInfo?>,
    private val limitFor: MutableState<AppInfo?>, private val menuFor: MutableState<AppInfo?>,
) {
    /**
     * Writing 0 to page is how this overlay closes. The drawer's own close callback makes the same
     * write, so both ways out behave alike.
     */
    private val onDismiss = { page.intValue = 0 }

    @Composable fun Content() = Overlay("All apps", onDismiss) {
        // Reading focus.value here subscribes Content to focus changes, so the drawer recomposes
        // whenever the focus state changes.
        AppDrawer(appRepo.getApps(), store, focus.value,
            { launch(store, haptic, appRepo, scope, focusNow, unlockFor, limitFor, page, it) },
            { menuFor.value = it }, { page.intValue = 0 }, Modifier.fillMaxSize())
    }
}

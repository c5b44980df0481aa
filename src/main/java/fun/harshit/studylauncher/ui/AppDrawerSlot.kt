/*
 * Renders the app drawer from the repository's app list and the current focus state. Taps go to a
 * remembered LaunchAppRef, which receives the launcher state it acts on. Choosing an app through
 * the menu callback stores that app in `menuFor` so that other composables reading that state can
 * react to it. Two focus states are kept: `focus` is read here for display, and `focusNow` is
 * passed to the launch logic.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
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
import kotlinx.coroutines.CoroutineScope

// Hosts the app drawer; `onMenu` records the chosen app in `menuFor`.
internal class AppDrawerSlot(
    private val appRepo: AppRepo,
    private val store: Store,
    private val haptic: HapticFeedback,
    private val focusNow: State<FocusState>,
    private val scope: CoroutineScope,
    private val page: MutableIntState,
    private val focus: State<FocusState>,
    private val unlockFor: MutableState<AppInfo?>,
    private val limitFor: MutableState<AppInfo?>,
    private val menuFor: MutableState<AppInfo?>,
) {
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        val apps = appRepo.apps
        // Reading `.value` during composition subscribes this slot to focus changes, so the drawer
        // recomposes when focus changes.
        val focus = this.focus.value
        // The launch callback is rebuilt only when one of the listed keys changes, so AppDrawer
        // receives the same instance across recompositions; `unlockFor` and `limitFor` are not
        // among the keys.
        val launch = remember(store, haptic, focusNow, appRepo, scope, page) {
            LaunchAppRef(store, haptic, appRepo, scope, focusNow, unlockFor, limitFor, page)
        }
        // With no keys, this lambda is created once for this call site and keeps writing to the
        // same `menuFor` holder.
        val onMenu = remember {
            { info: AppInfo -> onAppSelected(menuFor, info) }
        }
        AppDrawer(apps, store, focus, launch, onMenu, null, Modifier.fillMaxSize())
    }

    companion object {
        private fun onAppSelected(menuFor: MutableState<AppInfo?>, info: AppInfo) {
            menuFor.value = info
        }
    }
}

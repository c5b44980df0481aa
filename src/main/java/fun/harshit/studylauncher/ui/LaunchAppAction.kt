/*
 * Binds every dependency the shared launch routine needs, so launching an app becomes a single
 * (AppInfo) -> Unit value. Invoking it passes the bound store, haptics, repo, scope, focus flag
 * and the unlockFor, limitFor and page holders to launch.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.hapticfeedback.HapticFeedback
import `fun`.harshit.studylauncher.data.AppInfo
import `fun`.harshit.studylauncher.data.AppRepo
import `fun`.harshit.studylauncher.data.Store
import kotlinx.coroutines.CoroutineScope

class LaunchAppAction(
    private val store: Store, private val haptic: HapticFeedback, private val appRepo: AppRepo,
    private val scope: CoroutineScope, private val focusNow: State<Boolean>,
    private val unlockFor: MutableState<AppInfo?>, private val limitFor: MutableState<AppInfo?>,
    private val page: MutableIntState,
) : (AppInfo) -> Unit {
    /**
     * AllAppsOverlay makes this same launch call inline, so both paths run with identical
     * arguments in the same order.
     */
    override fun invoke(app: AppInfo) =
        launch(store, haptic, appRepo, scope, focusNow, unlockFor, limitFor, page, app)
}

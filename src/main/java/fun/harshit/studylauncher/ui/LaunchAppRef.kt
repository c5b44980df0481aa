/*
 * Wraps the `launch` function as a single `(AppInfo) -> Unit` object that holds the store,
 * haptics, repository, coroutine scope and UI states it needs. Callers such as the app drawer then
 * pass or remember one callable, and each call forwards all held values together with the chosen
 * app.
 */
package `fun`.harshit.studylauncher.ui

import `fun`.harshit.studylauncher.data.AppInfo
import `fun`.harshit.studylauncher.data.AppRepo
import `fun`.harshit.studylauncher.data.Store
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import kotlinx.coroutines.CoroutineScope

// Reference to `launch`, bound to the launcher state it works on.
internal class LaunchAppRef(
    private val store: Store,
    private val haptic: HapticFeedback,
    private val appRepo: AppRepo,
    private val scope: CoroutineScope,
    private val focusNow: State<FocusState>,
    private val unlockFor: MutableState<AppInfo?>,
    private val limitFor: MutableState<AppInfo?>,
    private val page: MutableIntState,
) : (AppInfo) -> Unit {
    /**
     * Passes the arguments in constructor order, with the app last. The result of `launch` must be
     * Unit to satisfy the function type.
     */
    override fun invoke(info: AppInfo) = launch(store, haptic, appRepo, scope, focusNow, unlockFor, limitFor, page, info)
}

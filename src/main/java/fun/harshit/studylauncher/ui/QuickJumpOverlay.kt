/*
 * Renders the "Go to anything" overlay around QuickJump and turns each QuickJump action into a
 * write on state holders owned by the caller: the page and tab integers, the flags that show this
 * overlay and the agent, the unlock and limit targets, and the problem slug. App picks go to
 * QuickJumpPicker, which gets the state holders and a setter for page. The study unlock runs as a
 * coroutine in the supplied scope. Each callback is wrapped in remember, so lambdas with keys are
 * rebuilt only when a key changes and those without keys keep the instance from the first
 * composition.
 */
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
import `fun`.harshit.studylauncher.data.StudyRepo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class QuickJumpOverlay(
    private val showJump: MutableState<Boolean>,
    private val appRepo: AppRepo,
    private val store: Store,
    private val haptic: HapticFeedback,
    private val focusNow: State<Boolean>,
    private val scope: CoroutineScope,
    private val page: MutableIntState,
    private val tab: MutableIntState,
    private val study: StudyRepo,
    private val focus: State<FocusState>,
    private val unlockFor: MutableState<AppInfo?>,
    private val limitFor: MutableState<AppInfo?>,
    private val showAgent: MutableState<Boolean>,
    private val problemSlug: MutableState<String?>,
    private val jumpScope: MutableState<String>,
) {
    @Composable
    fun invoke() {
        Overlay(
            "Go to anything",
            remember { { QuickJumpOverlay.hideJump(showJump) } },
        ) {
            // Arguments are positional, so their order must match QuickJump's parameter list;
            // reading focus.value and jumpScope.value here makes this composable recompose when
            // either changes.
            QuickJump(
            appRepo.apps,
            store,
            focus.value,
            remember(store, haptic, focusNow, appRepo, scope, page) { { app: AppInfo ->
                QuickJumpPicker.quickJumpPickApp(
                    app = app,
                    store = store,
                    haptic = haptic,
                    appRepo = appRepo,
                    scope = scope,
                    focusNow = focusNow,
                    unlockFor = unlockFor,
                    limitFor = limitFor,
                    onSelectPage = { page.intValue = it },
                )
            } },
            remember(tab) { { i: Int -> QuickJumpOverlay.setTab(i, tab) } },
            remember(page) { { pid: String, scope: String ->
                QuickJumpOverlay.gotoSettingsPage(page, pid, scope)
            } },
            remember(page) { { QuickJumpOverlay.selectMainPage(page) } },
            remember(scope, study) { { QuickJumpOverlay.launchStudyJob(scope, study) } },
            remember(page) { { QuickJumpOverlay.showPageOne(page) } },
            remember { { QuickJumpOverlay.setFlagTrue(showAgent) } },
            remember { { slug: String -> problemSlug.value = slug } },
            remember(page, tab) { { i: Int -> QuickJumpOverlay.onTabSelected(page, tab, i) } },
            jumpScope.value,
            remember { { QuickJumpOverlay.clearFlag(showJump) } },
        )
        }
    }

    /**
     * Several helpers write the same value: selectMainPage, gotoSettingsPage and onTabSelected
     * with index 3 all set page to 2, and hideJump (the overlay's dismiss) and clearFlag
     * (QuickJump's last callback) both set showJump to false.
     */
    private companion object {
        fun clearFlag(showJump: MutableState<Boolean>) {
            showJump.value = false
        }

        // Index 3 opens page 2 instead of selecting a tab.
        fun onTabSelected(page: MutableIntState, tab: MutableIntState, i: Int) {
            // Any other index, including one outside the tab range, is written to tab unchanged;
            // for example i = 1 sets tab to 1 and leaves page alone, while i = 3 leaves tab as it
            // was.
            if (i == 3) page.intValue = 2 else tab.intValue = i
        }

        fun setTab(i: Int, tab: MutableIntState) {
            tab.intValue = i
        }

        fun selectMainPage(page: MutableIntState) {
            page.intValue = 2
        }

        fun gotoSettingsPage(page: MutableIntState, pid: String, scope: String) {
            // settingsGoto receives pid and scope before page is switched to 2.
            settingsGoto(pid, scope)
            page.intValue = 2
        }

        fun setFlagTrue(showAgent: MutableState<Boolean>) {
            showAgent.value = true
        }

        fun showPageOne(page: MutableIntState) {
            page.intValue = 1
        }

        fun hideJump(showJump: MutableState<Boolean>) {
            showJump.value = false
        }

        fun launchStudyJob(scope: CoroutineScope, study: StudyRepo) {
            // launch returns at once and the Job is discarded, so no caller waits for the unlock;
            // it stops if the scope is cancelled.
            scope.launch { study.unlockForStudy() }
        }
    }
}

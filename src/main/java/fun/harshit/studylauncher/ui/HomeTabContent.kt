/*
 * Shows the home screen's tab pages inside a parent column, filling the height the chrome leaves
 * free, and lets horizontal drags move between tabs or fire swipe shortcuts. For each page it
 * picks a side inset and registers that page's list state in the shared listStates map. It then
 * renders the chat, the insights page, a pull-to-refresh wrapper or the plain HomeTabView.
 * Vertical scrolls go through the chrome's nested scroll connection, so the chrome can collapse as
 * a page scrolls.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.unit.dp

import `fun`.harshit.core.ds.dsPageInset
import `fun`.harshit.core.ds.rememberDsWindow
import `fun`.harshit.studylauncher.data.AppInfo
import `fun`.harshit.studylauncher.data.CricketBus
import `fun`.harshit.studylauncher.data.FeedState
import `fun`.harshit.studylauncher.data.InsightsState
import `fun`.harshit.studylauncher.data.NewsBus
import `fun`.harshit.studylauncher.data.Store
import `fun`.harshit.studylauncher.data.StudyState

/** Swipeable tab body below the chrome. Each page gets its own list state,
 * a page inset and, for some tabs, a pull-to-refresh action.
 */
internal class HomeTabContent(
    private val store: Store,
    private val columnScope: androidx.compose.foundation.layout.ColumnScope,
    private val chrome: ChromeCollapse,
    private val tab: Int,
    private val swipe: DsTabSwipeState,
    private val listStates: MutableMap<Int, androidx.compose.foundation.lazy.LazyListState>,
    private val apps: List<AppInfo>,
    private val chat: ChatState,
    private val onSettings: () -> Unit,
    private val onTab: (Int) -> Unit,
    private val banner: (@Composable () -> Unit)?,
    private val insights: InsightsState,
    private val onProblem: (String) -> Unit,
    private val feed: FeedState,
    private val onFeedRefresh: () -> Unit,
    private val onFeedEdit: () -> Unit,
    private val favs: List<AppInfo>,
    private val focus: FocusState,
    private val onLaunch: (AppInfo) -> Unit,
    private val study: StudyState,
    private val hide: (String) -> Unit,
    private val moreOpen: androidx.compose.runtime.MutableState<Boolean>,
    private val onRefresh: () -> Unit,
    private val emptyGestures: Modifier,
    private val todayCard: @Composable (String) -> Unit,
    private val onSwipe: (String) -> Unit,
) {
    /**
     * Must be called from inside the column whose ColumnScope was passed in, because the outer Box
     * takes weight(1f) from that scope.
     */
    @Composable
    fun Content() {
        // Keyed on store.hiddenParts, so the list of visible tab ids is rebuilt only when that
        // value changes, not on every recomposition.
        val visibleTabIds = remember(store.hiddenParts) { visibleTabs(store).map { it.first } }
        val window = rememberDsWindow()
        // Modifier order matters: weight fills the space the column has left, nestedScroll hands
        // vertical scroll to the chrome connection, and dsTabSwipe adds the horizontal gesture on
        // top.
        Box(
            with(columnScope) { Modifier.weight(1f) }
                .fillMaxSize()
                .nestedScroll(chrome.connection)
                .dsTabSwipe(
                    state = swipe,
                    enabled = true,
                    tab = tab,
                    shortcutOnly = false,
                    neighbourSub = { t, dir -> neighbourSub(store, t, dir) },
                    neighbourGroup = { t, dir -> neighbourGroup(store, t, dir) },
                    singleTabGroup = { groupSize(store, it) == 1 },
                    onTab = onTab,
                    // A drag toward the start edge (step 1) is the swipe-left app, as on the dock.
                    shortcutFor = { step -> (if (step > 0) store.swipeLeft else store.swipeRight).isNotBlank() },
                    onShortcut = { step -> onSwipe(if (step > 0) "left" else "right") },
                ),
        ) {
            // A tab id that is not among the visible tabs gets -1 from indexOf.
            DsTabDrag(
                tab,
                swipe,
                // Maps a tab id to its position among the visible tabs.
                { visibleTabIds.indexOf(it) },
                Modifier.fillMaxSize(),
            ) { page ->
                val inset = if (page == 0 && window.isUnfolded) {
                    // The unfolded check comes first, so page 0 gets 960.dp on an unfolded window
                    // and 640.dp otherwise.
                    dsPageInset(960.dp)
                } else {
                    when (page) {
                        // Example: page 9 gets dsPageInset(640.dp), page 13 gets 840.dp, and a
                        // page listed nowhere, such as 7, gets no inset.
                        0, 4, 14, 12, 3, 9, 5 -> dsPageInset(640.dp)
                        13 -> dsPageInset(840.dp)
                        else -> 0.dp
                    }
                }
                // Each tab owns a LazyListState so its scroll position
                // survives flicks across tabs.
                val listState = rememberLazyListState()
                // Writing in SideEffect updates the shared map only after the composition is
                // applied, so code outside composition sees the state of a page that was actually
                // drawn.
                SideEffect { listStates[page] = listState }
                // Built as a lambda so the same page body can be shown on its own or wrapped by
                // PullRefresh below.
                val pageContent: @Composable () -> Unit = {
                    HomeTabView(
                        page = page,
                        inset = inset,
                        list = listState,
                        window = window,
                        store = store,
                        onSettings = onSettings,
                        banner = banner,
                        insights = insights,
                        onProblem = onProblem,
                        feed = feed,
                        onFeedRefresh = onFeedRefresh,
                        onFeedEdit = onFeedEdit,
                        favs = favs,
                        focus = focus,
                        onLaunch = onLaunch,
                        study = study,
                        hide = hide,
                        moreOpen = moreOpen,
                        onRefresh = onRefresh,
                        emptyGestures = emptyGestures,
                        todayCard = todayCard,
                    )
                }
                // Pages 0, 1, 2, 4, 8, 11, 14 and 15 poke RefreshBus, 9 pokes NewsBus and 12 pokes
                // CricketBus. Any other page gets null and no pull-to-refresh.
                val refresh: (suspend () -> Unit)? = when (page) {
                    0 -> suspend { RefreshBus.poke() }
                    1, 2 -> suspend { RefreshBus.poke() }
                    4 -> suspend { RefreshBus.poke() }
                    9 -> suspend { NewsBus.poke() }
                    12 -> suspend { CricketBus.poke() }
                    8, 11, 14, 15 -> suspend { RefreshBus.poke() }
                    else -> null
                }
                // Page 7 is checked first and shows the chat in place of HomeTabView. A navigation
                // target of 3 opens settings instead of switching tabs.
                if (page == 7) {
                    AiChat(
                        apps,
                        chat,
                        { target -> if (target == 3) onSettings() else onTab(target) },
                        null,
                        Modifier.fillMaxSize(),
                        { onTab(3) },
                    )
                } else if (page == 1 && IntelInsightsView.on) {
                    // This replaces page 1 while IntelInsightsView.on is true, so page 1's refresh
                    // action is not used in that case.
                    IntelInsightsPage()
                } else if (refresh != null) {
                    // PullRefresh is used only for pages that have a refresh action.
                    PullRefresh(refresh, pageContent)
                } else {
                    // Pages with no refresh action show their content without a pull gesture.
                    pageContent()
                }
            }
        }
    }
}

/*
 * Builds the launcher's root Compose screen: a classic or Home2 home view, a pinned app rail
 * beside it on wide screens, full-screen overlays for the drawer, settings, search, agent chat and
 * problems, and sheets and dialogs for per-app menus, renaming, folders, limits and locks. Which
 * layer is open is held as local state in LauncherRootInner and changed only through its nested
 * helpers (route, gesture, launch, swipe, closeTop) and the callbacks handed to child screens. Two
 * outside triggers drive it: a rising homeSignal resets everything to home, and a non-empty
 * openRequest is routed to a tab or overlay after that reset. Timed loops and resume hooks keep
 * study data, insights, the app list and the update check fresh, and every app launch passes
 * through launch, which checks the focus lock and the daily open limit before opening anything.
 */
package `fun`.harshit.studylauncher.ui

import android.content.Context
import android.content.pm.LauncherApps
import android.content.pm.ShortcutInfo
import android.os.Process
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.displayCutout
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.union
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.semantics.paneTitle
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import `fun`.harshit.core.ds.Amber
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsChipFlow
import `fun`.harshit.core.ds.DsDialog
import `fun`.harshit.core.ds.DsDialogStack
import `fun`.harshit.core.ds.DsIconButton
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.DsPane
import `fun`.harshit.core.ds.DsSheet
import `fun`.harshit.core.ds.DsSnackbarProvider
import `fun`.harshit.core.ds.Ink
import `fun`.harshit.core.ds.InkRaised
import `fun`.harshit.core.ds.LocalDsSnackbar
import `fun`.harshit.core.ds.TextLo
import `fun`.harshit.core.ds.dsPredictiveBack
import `fun`.harshit.studylauncher.Badges
import `fun`.harshit.studylauncher.Gestures
import `fun`.harshit.studylauncher.Graph
import `fun`.harshit.studylauncher.Routines
import `fun`.harshit.studylauncher.SidePanel
import `fun`.harshit.studylauncher.UpdateInfo
import `fun`.harshit.studylauncher.Updater
import `fun`.harshit.studylauncher.data.AppInfo
import `fun`.harshit.studylauncher.data.AppRepo
import `fun`.harshit.studylauncher.data.MediaRepo
import `fun`.harshit.studylauncher.data.Store
import `fun`.harshit.studylauncher.data.StudyRepo
import `fun`.harshit.studylauncher.ui.home2.H2Env
import `fun`.harshit.studylauncher.ui.home2.Home2Prefs
import `fun`.harshit.studylauncher.ui.home2.Home2Screen
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient

/**
 * Kept at top level so the resume throttles below outlive the composable leaving and re-entering,
 * for the life of the process; both start at 0, so the first resume always passes its check.
 */
private var lastInsightsResume = 0L
private var lastUpdateCheck = 0L

/**
 * Narrow app column shown beside home when the drawer is pinned on a wide screen, with a search
 * button on top. Hidden packages are dropped, and the rest are sorted by usage total, highest
 * first, when drawerSort is 1, otherwise by shown name ignoring case.
 */
@Composable
private fun AppRail(
    apps: List<AppInfo>,
    st: Store,
    focus: FocusState,
    onPick: (AppInfo) -> Unit,
    onLong: (AppInfo) -> Unit,
    onSearch: () -> Unit
) {
    val hidden = st.hidden
    val drawerSort = st.drawerSort
    // Keyed on apps plus the hidden and drawerSort values read above, so the list is rebuilt when
    // any of them changes; usage totals are read only on a rebuild, so usage order does not shift
    // between rebuilds.
    val railApps = remember(apps, hidden, drawerSort) {
        apps.filter { !st.isHidden(it.pkg) }.let {
            if (st.drawerSort == 1) it.sortedByDescending { a -> st.usageTotal(a.pkg) }
            else it.sortedBy { a -> shownName(a).lowercase() }
        }
    }
    Column(Modifier.fillMaxSize(), horizontalAlignment = Alignment.CenterHorizontally) {
        DsIconButton(onSearch, "Search all apps", tint = TextLo, icon = DsIcons.search)
        LazyColumn(
            Modifier.weight(1f),
            contentPadding = PaddingValues(bottom = Ds.space.s),
            verticalArrangement = Arrangement.spacedBy(Ds.space.xs),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Rows are keyed by package name so a row keeps its item state when the order changes;
            // AppRailItemContent returns a lambda that is invoked with the item scope and the
            // index.
            items(railApps.size, key = { railApps[it].pkg }) { i ->
                AppRailItemContent(railApps, focus, st, onPick, onLong)(this, i)
            }
        }
    }
}

/**
 * Public entry point: wraps the screen in a snackbar provider lifted 96 dp off the bottom, so
 * LocalDsSnackbar is available inside LauncherRootInner.
 */
@Composable
fun LauncherRoot(
    store: Store,
    appRepo: AppRepo,
    study: StudyRepo,
    homeSignal: Int,
    openRequest: String = "",
    onOpenHandled: () -> Unit = {}
) {
    DsSnackbarProvider(bottomOffset = 96.dp) {
        LauncherRootInner(store, appRepo, study, homeSignal, openRequest, onOpenHandled)
    }
}

/**
 * Owns all navigation and dialog state for the launcher and wires it to both home styles, the
 * overlays and the dialogs below.
 */
@Composable
private fun LauncherRootInner(
    store: Store,
    appRepo: AppRepo,
    study: StudyRepo,
    homeSignal: Int,
    openRequest: String,
    onOpenHandled: () -> Unit
) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    val snack = LocalDsSnackbar.current
    // page is 0 for home, 1 for the drawer and 2 for settings. It and tab are saveable and survive
    // recreation; the remember'd dialog targets below are lost on recreation.
    // The states the menus and dialogs below are handed are kept as holders, read here through
    // delegates.
    val pageState = rememberSaveable { mutableIntStateOf(0) }
    var page by pageState
    val menuForState = remember { mutableStateOf<AppInfo?>(null) }
    var menuFor by menuForState
    val unlockForState = remember { mutableStateOf<AppInfo?>(null) }
    var unlockFor by unlockForState
    val limitForState = remember { mutableStateOf<AppInfo?>(null) }
    var limitFor by limitForState
    val renameForState = remember { mutableStateOf<AppInfo?>(null) }
    var renameFor by renameForState
    val folderForState = remember { mutableStateOf<AppInfo?>(null) }
    var folderFor by folderForState
    val limitEditState = remember { mutableStateOf<AppInfo?>(null) }
    var limitEdit by limitEditState
    val timeEditState = remember { mutableStateOf<AppInfo?>(null) }
    var timeEdit by timeEditState
    val tabState = rememberSaveable { mutableIntStateOf(0) }
    var tab by tabState
    // Not saveable, so an open problem screen is lost when the activity is recreated.
    var problemSlug by remember { mutableStateOf<String?>(null) }
    val showAgentState = remember { mutableStateOf(false) }
    var showAgent by showAgentState
    var showMyApps by rememberSaveable { mutableStateOf(false) }
    val showJumpState = remember { mutableStateOf(false) }
    var showJump by showJumpState
    // Search opens in the "all" scope unless route("search") has just set it to "web".
    var jumpScope by remember { mutableStateOf("all") }
    // Once search closes, the next opening starts in the default scope again.
    LaunchedEffect(showJump) { if (!showJump) jumpScope = "all" }
    var showFeedPrefs by remember { mutableStateOf(false) }
    val homeMenuState = remember { mutableStateOf(false) }
    var homeMenu by homeMenuState
    val chat = rememberChatState()
    val tabSwipe = rememberDsTabSwipeState()
    // Maps a tab index to its list scroll state, filled in by the home content; a home press
    // scrolls only the entry for tab 0.
    val listStates = remember { mutableMapOf<Int, LazyListState>() }
    // Compared in dp: a 600 dp wide screen already counts as wide, while 700 dp of height does not
    // yet count as tall.
    val wide = LocalConfiguration.current.screenWidthDp >= 600
    val tall = LocalConfiguration.current.screenHeightDp > 700

    // 0 = drawer hidden, 1 = drawer pinned beside home, 2 = automatic
    fun paneMode(): Int = when (store.kvGet("pane_drawer")) {
        "0" -> 0
        "1" -> 1
        else -> 2
    }

    // Read from the store once on first composition; after that setMode keeps this state and the
    // store in step, and the PaneLayout.version effect re-reads it.
    var drawerMode by remember { mutableIntStateOf(paneMode()) }
    val pinned = drawerMode == 1
    // Fraction of the row width given to the rail: 0.3 gives the rail 30% and home, which is
    // weighted, takes the remaining 70%.
    val split = remember { mutableFloatStateOf(PaneLayout.load(store)) }

    // Persists the mode as its decimal string, so 0 and 1 round-trip through paneMode while any
    // other stored value reads back as automatic (2).
    fun setMode(mode: Int) {
        drawerMode = mode
        store.kvPut("pane_drawer", mode.toString())
    }

    // Only ever writes 0 or 1; nothing in this function writes automatic mode back.
    fun setDrawer(on: Boolean) = setMode(if (on) 1 else 0)

    // Bumping PaneLayout.version elsewhere makes this screen re-read both the split and the drawer
    // mode from the store.
    LaunchedEffect(PaneLayout.version) {
        split.floatValue = PaneLayout.load(store)
        drawerMode = paneMode()
    }
    val keyTimes = remember { IntArray(3) }
    val view = LocalView.current
    // Runs once when this composable enters composition, before home2 is read on the next line.
    remember { Home2Prefs.startup(store) }
    val home2 = Home2Prefs.active
    // Home2 is marked stable once it has stayed active for 3 seconds, and again whenever the
    // activity stops; if the key flips before the delay ends, the effect is cancelled and nothing
    // is marked.
    LaunchedEffect(home2) {
        if (home2) {
            delay(3000)
            Home2Prefs.markStable(store)
        }
    }
    LifecycleEventEffect(Lifecycle.Event.ON_STOP) { Home2Prefs.markStable(store) }
    LaunchedEffect(Unit) {
        // Shown at most once per composition entry, and only when takeFallbackNote reports a
        // fallback to Classic.
        if (Home2Prefs.takeFallbackNote(store)) {
            snack.say("The new home stopped twice, so you are back on Classic. Settings > Home style to try again.")
        }
    }
    // On a wide screen the drawer lives beside home instead of as its own page.
    LaunchedEffect(page, wide, home2) {
        // Only on classic home: opening the drawer page on a wide screen pins the rail instead,
        // persisting mode 1, and returns to page 0.
        if (wide && page == 1 && !home2) {
            setDrawer(true)
            page = 0
        }
    }
    LaunchedEffect(Unit) { Pins.migrateFavorites(store) }
    // Clock for computeFocus, advanced every 30 seconds, so time-based focus changes show up
    // within half a minute.
    var nowTick by remember { mutableLongStateOf(System.currentTimeMillis()) }
    LaunchedWhileStarted(Unit) {
        while (true) {
            delay(30_000L)
            nowTick = System.currentTimeMillis()
        }
    }
    // Study data refresh every Power.mult() times three minutes (a multiplier of 2 gives six
    // minutes), skipped inside refresh when the data is younger than two minutes.
    LaunchedWhileStarted(Unit) {
        while (true) {
            delay(Power.mult() * 180_000L)
            study.refresh(minAgeMs = 120_000L)
        }
    }
    // Forced insights refresh every Power.mult() times ten minutes.
    LaunchedWhileStarted(Unit) {
        while (true) {
            delay(Power.mult() * 600_000L)
            Graph.insights.refresh(true)
        }
    }
    // Tab 4 (the "foryou" tab in route) forces a feed refresh whenever it is selected; tabs 1 and
    // 2 ask for an unforced insights refresh.
    LaunchedEffect(tab) {
        if (tab == 4) Graph.feed.refresh(true)
    }
    LaunchedEffect(tab) {
        if (tab in 1..2) Graph.insights.refresh()
    }
    // Unknown request strings change nothing but are still reported as handled. An empty string
    // does neither.
    // Also the target of agent replies that open a screen.
    fun route(what: String) {
        // Each name picks a tab index or opens a layer; "youtube" first sets the media segment
        // request, then opens the same tab as "media" (17).
        when (what) {
            "companion" -> tab = 14
            "foryou" -> tab = 4
            "toolbox" -> tab = 10
            "myapps" -> showMyApps = true
            "youtube" -> {
                MediaRepo.segmentRequest.value = "youtube"
                tab = 17
            }
            "search" -> {
                jumpScope = "web"
                showJump = true
            }
            "pc" -> tab = 6
            "ask" -> showAgent = true
            "life" -> tab = 5
            "news" -> tab = 9
            "next" -> tab = 2
            "plot" -> tab = 11
            "books" -> tab = 16
            "media" -> tab = 17
            "today" -> tab = 0
            "insights" -> tab = 1
            "markets" -> tab = 8
            "cricket" -> tab = 12
            "widgets" -> tab = 3
            "backtest" -> tab = 13
        }
    }
    // Home press: scroll to top when already home, otherwise close everything.
    LaunchedEffect(homeSignal) {
        // The initial value 0 does nothing. Each new value runs once, and a value above 0 also
        // runs when this composable re-enters composition.
        if (homeSignal > 0) {
            // Every layer that the else branch closes must be checked here too; otherwise a press
            // could scroll instead of closing that layer.
            if (page == 0 && !showJump && !showAgent && problemSlug == null && !homeMenu && menuFor == null &&
                !showFeedPrefs && tab == 0 && unlockFor == null && limitFor == null &&
                renameFor == null && folderFor == null && limitEdit == null && timeEdit == null
            ) {
                // Does nothing when tab 0 has not yet registered its list state.
                listStates[0]?.animateScrollToItem(0)
            } else {
                page = 0
                showJump = false
                showAgent = false
                problemSlug = null
                homeMenu = false
                menuFor = null
                showFeedPrefs = false
                unlockFor = null
                limitFor = null
                renameFor = null
                folderFor = null
                limitEdit = null
                timeEdit = null
                tab = 0
            }
        }
    }
    // After the home press above, so a request that arrives with it lands once home is reset.
    LaunchedEffect(openRequest) {
        // An empty request matches no branch, so only a real request is acknowledged through
        // onOpenHandled.
        route(openRequest)
        if (openRequest.isNotEmpty()) onOpenHandled()
    }
    // Each resume hides the side panels and, in one coroutine, refreshes study data, then reloads
    // apps, then refreshes insights. Insights run at most once per two minutes: a resume 90 s
    // after the last one gives 90000, which is not above 120000, so it is skipped.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
        SidePanel.hideAll()
        val now = System.currentTimeMillis()
        val refreshInsights = now - lastInsightsResume > 120_000L
        if (refreshInsights) lastInsightsResume = now
        scope.launch {
            study.refresh(minAgeMs = 120_000L)
            appRepo.reload()
            if (refreshInsights) Graph.insights.refresh()
        }
        Routines.checkPlaces(ctx)
    }
    // Created once with the application context, so it does not hold the activity.
    val updater = remember { Updater(ctx.applicationContext, OkHttpClient()) }
    val updateState = remember { mutableStateOf<UpdateInfo?>(null) }
    val update by updateState
    // At most one update check every six hours.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
        val now = System.currentTimeMillis()
        if (now - lastUpdateCheck > 21_600_000L) {
            lastUpdateCheck = now
            // The timestamp is set before the check starts, so a failed check also waits the full
            // six hours; a result lands in updateState and shows as the banner.
            scope.launch { checkUpdateInto(updater, updateState) }
        }
    }
    // Null when there is no pending update, in which case neither home style shows a banner.
    val banner: (@Composable () -> Unit)? = update?.let { info ->
        @Composable { UpdateBannerContent(scope, updater, info)() }
    }
    val focus by remember {
        // Recomputed whenever the snapshot state it reads changes, including nowTick.
        derivedStateOf { computeFocus(store, study.state, appRepo.apps.size, nowTick, false) }
    }
    LaunchedEffect(focus.active) {
        // Mirrors whether focus is active into the store.
        store.hardEngaged = focus.active
    }
    // launch is passed to children as a reference and reads focusNow, so it always sees the latest
    // focus rather than the one from the composition that created it.
    val focusNow by rememberUpdatedState(focus)
    val haptic = LocalHapticFeedback.current
    // overlayOpen covers every layer, including small dialogs; homeCovered counts only the layers
    // that hide home fully, and is exposed to home through LocalHomeCovered.
    val overlayOpen = page != 0 || problemSlug != null || showAgent || showJump || homeMenu ||
        menuFor != null || showFeedPrefs || unlockFor != null || limitFor != null ||
        renameFor != null || folderFor != null || limitEdit != null || timeEdit != null
    val homeCovered = page != 0 || problemSlug != null || showAgent || showJump
    // Back on home with a tab other than 0 returns to tab 0, but only when no layer is open.
    BackHandler(page == 0 && tab != 0 && !overlayOpen) { tab = 0 }
    BackHandler(page != 0) { page = 0 }
    BackHandler(problemSlug != null) { problemSlug = null }
    val rootFocus = remember { FocusRequester() }
    LaunchedEffect(Unit) {
        // Takes key focus once so the key handler on the root Box receives events; a failure to
        // take focus is ignored.
        runCatching { rootFocus.requestFocus() }
    }
    // wallpaperDim is a percentage: 40 gives Ink at alpha 0.4, and 100 or more gives opaque Ink.
    val scrim = if (store.wallpaperDim >= 100) Ink else Ink.copy(alpha = store.wallpaperDim / 100f)
    // A 400 by 800 dp phone with tab_strip set to bottom gets bottom tabs; a wide, short or
    // minimal-home layout never does.
    val bottomTabs = (store.kvGet("tab_strip") == "bottom" || store.oneHanded) && !wide && tall && !store.minimalHome

    // Checks run in order: the focus lock opens the unlock dialog, then the daily limit opens the
    // limit dialog; only when both pass is the launch recorded and the app started. A failed start
    // reloads the app list, and the page returns to home in either case.
    fun launch(app: AppInfo) {
        if (store.haptics) haptic.performHapticFeedback(HapticFeedbackType.LongPress)
        if (focusNow.isLocked(app.pkg, store)) {
            unlockFor = app
            return
        }
        if (store.limitReached(app.pkg)) {
            limitFor = app
            return
        }
        store.recordLaunch(app.pkg)
        if (!appRepo.launch(app.pkg)) {
            scope.launch { appRepo.reload() }
        }
        page = 0
    }

    // Unknown action names do nothing.
    fun gesture(action: String) {
        when (action) {
            "drawer" -> page = 1
            "search" -> showJump = true
            "lock" -> Gestures.lock(ctx)
            "menu" -> homeMenu = true
            "agent" -> showAgent = true
            "shade" -> Gestures.shade(ctx)
            "settings" -> page = 2
        }
    }

    fun swipe(dir: String) {
        // Swipe targets are stored package names; a blank setting, or a package not in the current
        // app list, opens nothing, and a match still goes through launch and its locks.
        val pkg = if (dir == "left") store.swipeLeft else store.swipeRight
        if (pkg.isBlank()) return
        appRepo.apps.firstOrNull { it.pkg == pkg }?.let { launch(it) }
    }

    // Closes the topmost open layer; false when nothing was open.
    fun closeTop(): Boolean {
        // Closes one layer per call, in order from small dialogs through sheets to full-screen
        // overlays and finally the page.
        if (unlockFor != null) unlockFor = null
        else if (limitFor != null) limitFor = null
        else if (menuFor != null) menuFor = null
        else if (renameFor != null) renameFor = null
        else if (folderFor != null) folderFor = null
        else if (limitEdit != null) limitEdit = null
        else if (timeEdit != null) timeEdit = null
        else if (homeMenu) homeMenu = false
        else if (showFeedPrefs) showFeedPrefs = false
        else if (showJump) showJump = false
        else if (showAgent) showAgent = false
        else if (problemSlug != null) problemSlug = null
        else {
            if (page == 0) return false
            page = 0
        }
        return true
    }

    // Nested composable that draws either Home2Screen or the classic HomeContent, both wired to
    // the same state and callbacks in this scope.
    @Composable
    fun Home(tabsAtBottom: Boolean, onToggleRail: () -> Unit, modifier: Modifier) {
        val graph = Graph
        if (home2) {
            // H2Env takes its values positionally, so this order must match its constructor.
            Home2Screen(
                H2Env(
                    study.state, focus, store, appRepo.apps, tab, homeSignal, chat, graph.feed.state,
                    graph.insights.state, banner, study.state.stale, { tab = it }, ::launch, { menuFor = it },
                    { problemSlug = it }, { showAgent = true }, { Home2Prefs.settingsOpen = true },
                    { showMyApps = true }, { showJump = true }, { page = 1 }, { homeMenu = true }, { page = 2 },
                    { it?.let(::gesture) }, { scope.launch { graph.feed.refresh(true) } }, { showFeedPrefs = true },
                    { Home2Prefs.setStyle(store, false); tab = 0 },
                    { pid, key -> settingsGoto(pid, key.orEmpty()); page = 2 },
                ),
                modifier,
            )
            return
        }
        HomeContent(
            study.state,
            focus,
            store,
            appRepo.apps,
            tabsAtBottom,
            onToggleRail,
            { page = 2 },
            ::launch,
            { scope.launch { study.refresh(true) } },
            modifier,
            banner,
            { showJump = true },
            ::gesture,
            ::swipe,
            { menuFor = it },
            graph.feed.state,
            { scope.launch { graph.feed.refresh(true) } },
            { showFeedPrefs = true },
            tab,
            { tab = it },
            graph.insights.state,
            { problemSlug = it },
            { showAgent = true },
            tabSwipe,
            chat,
            wide,
            listStates,
        )
    }

    // The root Box takes focus and previews key events; the handler gets the page, tab and search
    // state holders so it can change them directly.
    CompositionLocalProvider(LocalHomeCovered provides homeCovered) {
        Box(
            Modifier
                .fillMaxSize()
                .background(scrim)
                .focusRequester(rootFocus)
                .focusable()
                .onPreviewKeyEvent(LauncherRootInnerKeyHandler(overlayOpen, store, ::closeTop, showJumpState, pageState, tabState))
        ) {
            Row(Modifier.fillMaxSize()) {
                // The rail appears only on a wide screen, with the drawer pinned and classic home
                // active, sized by the split fraction.
                if (wide && pinned && !home2) {
                    Box(Modifier.fillMaxHeight().fillMaxWidth(split.floatValue)) {
                        AppRail(appRepo.apps, store, focus, ::launch, { menuFor = it }, { showJump = true })
                    }
                }
                // The home toggle flips between hidden (0) and pinned (1).
                Home(bottomTabs, { setMode(if (pinned) 0 else 1) }, Modifier.weight(1f).fillMaxHeight())
            }
            // Later layers draw over earlier ones, so search sits above the agent, problem, my
            // apps and the page overlays.
            when (page) {
                1 -> Overlay("All apps", { page = 0 }) {
                    AppDrawer(appRepo.apps, store, focus, ::launch, { menuFor = it }, { page = 0 }, Modifier.fillMaxSize())
                }
                2 -> Overlay("Settings", { page = 0 }) {
                    SettingsScreen(store, appRepo.apps, study.state, { page = 0 }, Modifier.fillMaxSize())
                }
            }
            if (showMyApps) Overlay("My apps", { showMyApps = false }) { MyAppsScreen({ showMyApps = false }, Modifier.fillMaxSize()) }
            problemSlug?.let { slug -> Overlay("Problem", { problemSlug = null }) { ProblemScreen(slug, study) } }
            if (showAgent) Overlay("Ask", { showAgent = false }) {
                // Pick 3 opens settings, any other switches tab, as from the chat tab.
                AgentSheet(appRepo.apps, chat, { t -> showAgent = false; if (t == 3) page = 2 else tab = t }, { showAgent = false })
            }
            if (showJump) Overlay("Go to anything", { showJump = false }) {
                // Each agent reply action runs in its own coroutine; it can reach route to open
                // screens and is given a callback that closes search.
                QuickJump(
                    appRepo.apps, store, focus, ::launch,
                    { tab = it; showJump = false },
                    { pid, key -> settingsGoto(pid, key); page = 2; showJump = false },
                    { page = 2; showJump = false },
                    { scope.launch { study.refresh(true) } },
                    { page = 1; showJump = false },
                    { showJump = false; showAgent = true },
                    { slug -> showJump = false; problemSlug = slug },
                    { reply ->
                        reply.actions.forEach { act ->
                            scope.launch { runAgentAction(ctx, act, appRepo.apps, ::route, snack) { showJump = false } }
                        }
                    },
                    jumpScope,
                    { showJump = false },
                )
            }
        }
    }
    // The sheets and dialogs below sit outside the root Box and are composed after it.
    if (showFeedPrefs) {
        FeedPrefsDialog(Graph.feed.state, { showFeedPrefs = false })
    }
    if (homeMenu) {
        DsSheet({ homeMenu = false }) {
            LauncherRootInnerContent(tabState, ctx, home2, store, pageState, homeMenuState, showJumpState, showAgentState)(this)
        }
    }
    // Shortcuts, badges and the expanded flag are remembered per package, so opening the menu for
    // another app reloads them and collapses the menu.
    menuFor?.let { app ->
        val shortcuts = remember(app.pkg) { shortcutsFor(ctx, app.pkg) }
        val badges = remember(app.pkg) { Badges.peek(app.pkg) }
        val expanded = remember(app.pkg) { mutableStateOf(false) }
        val inDock = Pins.has(store, app.pkg)
        DsSheet({ menuFor = null }) {
            AppLongPressMenu(
                badges.map { it.toString() }, shortcuts, expanded, app, inDock, store, snack, ctx,
                menuForState, folderForState, renameForState, limitEditState, timeEditState,
            )(this)
        }
    }
    renameFor?.let { app ->
        val nameState = remember(app) { mutableStateOf(store.customLabels[app.pkg] ?: app.label) }
        val name by nameState
        DsDialog("Rename ${app.label}", { renameFor = null }, "Save", {
            // Saving the original label clears the custom one.
            store.renameApp(app.pkg, if (name == app.label) "" else name)
            renameFor = null
        }) {
            LauncherRootInner28_3(nameState)(this)
        }
    }
    folderFor?.let { app ->
        val folder = remember(app) { mutableStateOf("") }
        DsDialog("Folders for ${shownName(app)}", { folderFor = null }, "Done", {
            // A blank folder name makes Done only close the dialog.
            if (!folder.value.isBlank()) store.toggleInFolder(folder.value, app.pkg)
            folderFor = null
        }, null) {
            FolderSheetContent(store, app, folder)
        }
    }
    limitEdit?.let { app ->
        DsDialog(
            "Open limit for ${shownName(app)}", { limitEdit = null }, "Close", { limitEdit = null }, null,
            "How many times a day you allow yourself to open it. After that it stays locked until tomorrow (you can still pass once, and it is logged). Counts opens the focus guard sees, so turn the guard on."
        ) {
            DsChipFlow { OpenLimitChipsContent(store, app, limitEditState) }
        }
    }
    timeEdit?.let { app ->
        DsDialog(
            "Time limit for ${shownName(app)}", { timeEdit = null }, "Close", { timeEdit = null }, null,
            "How long you allow yourself in it each day. When the time is used up it locks until tomorrow. Needs usage access (the Screen time card on the home screen) and the focus guard."
        ) {
            DsChipFlow { TimeLimitChipsContent(store, app, timeEditState) }
        }
    }
    limitFor?.let { app ->
        val waitState = remember(app) { mutableIntStateOf(maxOf(store.lockFriction, 10)) }
        var wait by waitState
        LaunchedEffect(app) {
            // Ticks down once per second to 0; the same holder is handed to the dialog buttons.
            while (wait > 0) {
                delay(1000)
                wait -= 1
            }
        }
        DsDialogStack(
            shownName(app) + ": daily limit reached",
            { limitFor = null },
            body = "You set a limit of ${store.openLimits[app.pkg]} opens a day for this app. Passing it is logged (${store.overridesThisWeek()} passes this week).",
            buttons = { OpenLimitDialogContent(store, app, appRepo, pageState, waitState, limitForState) },
        )
    }
    unlockFor?.let { app ->
        val waitState = remember(app) { mutableIntStateOf(maxOf(store.lockFriction, 15)) }
        var wait by waitState
        LaunchedEffect(app) {
            while (wait > 0) {
                delay(1000)
                wait -= 1
            }
        }
        DsDialogStack(
            shownName(app) + " is locked",
            { unlockFor = null },
            content = {
                Text(focus.headline(), color = Amber, style = Ds.type.body)
                Text(
                    "${focus.solved} of ${focus.target} solved today.",
                    color = TextLo,
                    style = Ds.type.label
                )
                if (store.hardBlocked()) {
                    Text(
                        "Hard lock: no passes. Only your server can open this.",
                        color = Amber,
                        style = Ds.type.secondary
                    )
                } else {
                    Text(
                        "Or take a 15 minute pass. It is logged (${store.overridesThisWeek()} this week), so be honest with yourself.",
                        color = TextLo,
                        style = Ds.type.secondary
                    )
                }
            },
            buttons = { UnlockDialogContent(ctx, store, app, appRepo, unlockForState, waitState) },
        )
    }
    // The full player sheet the mini players open.
    MediaPlayerHost()
}

/**
 * Full-screen layer that draws a near-opaque gradient over home. Padding comes after the
 * background, so the gradient fills the area behind the system bars, the cutout and the keyboard,
 * while the content is inset from them. It takes the back gesture for onClose and carries the
 * title as the pane title for accessibility.
 */
@Composable
internal fun Overlay(
    title: String,
    onClose: () -> Unit,
    modifier: Modifier = Modifier,
    backGesture: Boolean = true,
    content: @Composable BoxScope.() -> Unit
) {
    Box(
        dsPredictiveBack(backGesture, onClose)
            .then(modifier)
            .fillMaxSize()
            .background(
                Brush.verticalGradient(listOf(Ink.copy(alpha = 0.965f), InkRaised.copy(alpha = 0.985f)))
            )
            .windowInsetsPadding(WindowInsets.systemBars.union(WindowInsets.displayCutout))
            .imePadding()
            .padding(horizontal = Ds.space.l)
            // Swallow taps so they don't reach the home underneath.
            .pointerInput(Unit) { detectTapGestures { } }
            .semantics { paneTitle = title },
        contentAlignment = Alignment.TopCenter
    ) {
        DsPane(Modifier.fillMaxSize()) { content() }
    }
}

/**
 * Returns up to four enabled dynamic, pinned or manifest shortcuts of the package for the current
 * user. The result is empty without shortcut host permission, which Android grants only to the
 * default launcher, and empty on any exception, including a missing LauncherApps service.
 */
private fun shortcutsFor(ctx: Context, pkg: String): List<ShortcutInfo> = runCatching {
    val la = ctx.getSystemService(LauncherApps::class.java)!!
    if (!la.hasShortcutHostPermission()) {
        emptyList()
    } else {
        val query = LauncherApps.ShortcutQuery()
            .setPackage(pkg)
            .setQueryFlags(
                LauncherApps.ShortcutQuery.FLAG_MATCH_DYNAMIC or
                    LauncherApps.ShortcutQuery.FLAG_MATCH_PINNED or
                    LauncherApps.ShortcutQuery.FLAG_MATCH_MANIFEST
            )
        (la.getShortcuts(query, Process.myUserHandle()) ?: emptyList())
            .filter { it.isEnabled }
            .take(4)
    }
}.getOrDefault(emptyList())

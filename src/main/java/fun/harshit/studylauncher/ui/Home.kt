package `fun`.harshit.studylauncher.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.Dp
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsIconButton
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.DsWindow
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.studylauncher.data.AppInfo
import `fun`.harshit.studylauncher.data.FeedState
import `fun`.harshit.studylauncher.data.InsightsState
import `fun`.harshit.studylauncher.data.Store
import `fun`.harshit.studylauncher.data.StudyState
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import `fun`.harshit.core.ds.DsIcon
import `fun`.harshit.core.ds.textHi
import `fun`.harshit.core.ds.violet
import `fun`.harshit.studylauncher.Badges
import androidx.compose.foundation.Canvas
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import `fun`.harshit.core.ds.line
import `fun`.harshit.studylauncher.Graph
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.delay

/**
 * Page 0 of the launcher, the classic home: a top row of actions, the tab strip (at the top, or
 * split with the group bar at the bottom when [tabsAtBottom]), the swipeable tab bodies and, below
 * them, the dock. Double tap and long press on empty space run the gestures the user set; a
 * horizontal fling on the dock runs the swipe-left/right apps.
 */
@Composable
fun HomeContent(
    study: StudyState,
    focus: FocusState,
    store: Store,
    apps: List<AppInfo>,
    tabsAtBottom: Boolean,
    onToggleRail: () -> Unit,
    onSettings: () -> Unit,
    onLaunch: (AppInfo) -> Unit,
    onRefresh: () -> Unit,
    modifier: Modifier,
    banner: (@Composable () -> Unit)?,
    onSearch: () -> Unit,
    onGesture: (String) -> Unit,
    onSwipe: (String) -> Unit,
    onMenu: (AppInfo) -> Unit,
    feed: FeedState,
    onFeedRefresh: () -> Unit,
    onFeedEdit: () -> Unit,
    tab: Int,
    onTab: (Int) -> Unit,
    insights: InsightsState,
    onProblem: (String) -> Unit,
    onAgent: () -> Unit,
    tabSwipe: DsTabSwipeState,
    chat: ChatState,
    wide: Boolean,
    listStates: MutableMap<Int, LazyListState>,
) {
    val view = LocalView.current
    val ctx = LocalContext.current
    val chrome = remember { ChromeCollapse() }
    val moreOpen = rememberSaveable { mutableStateOf(false) }
    val onGestureNow = rememberUpdatedState(onGesture)
    val emptyGestures = Modifier.pointerInput(store, view) {
        HomeContentEmptyGestureDetector(store, view, onGestureNow)(this)
    }
    // The dock's apps, in dock order; pins that are actions or missing apps are left to the dock.
    val favs = remember(apps, Pins.version) {
        Pins.get(store).mapNotNull { key -> apps.firstOrNull { it.pkg == key } }
    }
    val todayCard: @Composable (String) -> Unit = { kind ->
        HomeContentTodayCards(
            { store.togglePart(it) }, apps, store, focus, onLaunch, onMenu, ctx, study, onProblem, onSettings, onSearch,
        )(kind)
    }
    if (store.minimalHome) {
        Box(modifier.then(emptyGestures)) { HomeContentMinimalLambda(favs, store, focus, onLaunch)() }
        return
    }
    Box(modifier) {
        // The aurora setting draws its animated glow behind Today.
        if (store.auroraOn && tab == 0) Aurora(Modifier.matchParentSize())
        Column(Modifier.fillMaxSize().windowInsetsPadding(WindowInsets.systemBars)) {
            // The chrome slides away while a tab body scrolls down and comes back on the way up.
            AnimatedVisibility(visible = chrome.height == 0f || chrome.offset > -chrome.height / 2) {
                Column(
                    Modifier.fillMaxWidth().onSizeChanged { chrome.height = it.height.toFloat() }
                        .pointerInput(store) {
                            var total = 0f
                            // A pull of at least 120 px down the chrome runs the swipe-down gesture.
                            detectVerticalDragGestures(
                                onDragStart = { total = 0f },
                                onDragEnd = { if (total >= 120f && store.gestDown != "none") onGestureNow.value(store.gestDown) },
                            ) { _, dy -> total += dy }
                        }
                ) {
                    Row(
                        Modifier.fillMaxWidth().padding(horizontal = Ds.space.s),
                        horizontalArrangement = Arrangement.End,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        if (wide) DsIconButton(onToggleRail, "Show or hide the app list", tint = textLo, icon = DsIcons.menu)
                        DsIconButton(onSearch, "Go to anything", tint = textLo, icon = DsIcons.search)
                        DsIconButton(onAgent, "Ask AI", tint = textLo, icon = DsIcons.sparkle)
                        DsIconButton(onSettings, "Launcher settings", tint = textLo, icon = DsIcons.settings)
                    }
                    HomeContentTabLambda(tabsAtBottom, tab, onTab, store, tabSwipe)(this@AnimatedVisibility)
                }
            }
            HomeTabContent(
                store, this, chrome, tab, tabSwipe, listStates, apps, chat, onSettings, onTab, banner, insights,
                onProblem, feed, onFeedRefresh, onFeedEdit, favs, focus, onLaunch, study, { store.togglePart(it) },
                moreOpen, onRefresh, emptyGestures, todayCard, onSwipe,
            ).Content()
            Box(
                Modifier.fillMaxWidth().pointerInput(onSwipe) {
                    var total = 0f
                    // A fling of at least 96 px either way along the dock opens the app set for it.
                    detectHorizontalDragGestures(
                        onDragStart = { total = 0f },
                        onDragEnd = { if (total <= -96f) onSwipe("left") else if (total >= 96f) onSwipe("right") },
                    ) { _, dx -> total += dx }
                }
            ) {
                PinnedRow(store, apps, focus, onLaunch, onMenu) { onGesture("drawer") }
            }
            AnimatedVisibility(visible = tabsAtBottom) { HomeContentTabGroupLambda(tab, onTab, store, tabSwipe)(this) }
        }
    }
}

/**
 * One tab body by tab id (see TabBar's groups): a lazy list holding the tab's items, padded to
 * [inset] on each side. Tab 0 is Today: its cards in the user's order, the rest behind "More for
 * today". Tab 7 (chat) and the insights page are drawn by the caller.
 */
@Composable
fun HomeTabView(
    page: Int,
    inset: Dp,
    list: LazyListState,
    window: DsWindow,
    store: Store,
    onSettings: () -> Unit,
    banner: (@Composable () -> Unit)?,
    insights: InsightsState,
    onProblem: (String) -> Unit,
    feed: FeedState,
    onFeedRefresh: () -> Unit,
    onFeedEdit: () -> Unit,
    favs: List<AppInfo>,
    focus: FocusState,
    onLaunch: (AppInfo) -> Unit,
    study: StudyState,
    hide: (String) -> Unit,
    moreOpen: MutableState<Boolean>,
    onRefresh: () -> Unit,
    emptyGestures: Modifier,
    todayCard: @Composable (String) -> Unit,
) {
    LazyColumn(
        Modifier.fillMaxSize(),
        state = list,
        contentPadding = PaddingValues(start = inset + Ds.space.l, end = inset + Ds.space.l, bottom = Ds.space.l),
        verticalArrangement = Arrangement.spacedBy(Ds.space.s),
    ) {
        // The banner, when present, is the first item on every list tab.
        if (banner != null) item(key = "banner") { banner() }
        when (page) {
            0 -> todayItems(store, study, window, moreOpen, onSettings, onRefresh, emptyGestures, todayCard)
            1 -> {
                item(key = "intelSwitch") { ComposableSingletonsHomeKt.lambda_4() }
                insightsItems(insights, onProblem)
            }
            2 -> nextItems(insights, onProblem)
            3 -> item(key = "widgets") { HomeContentWidgetsLambda(store)(this) }
            4 -> forYouItems(feed, onSettings, onFeedRefresh, onFeedEdit, onProblem)
            5 -> lifeItems(store)
            6 -> pcItems()
            8 -> marketsItems()
            9 -> newsItems()
            10 -> toolboxItems()
            11 -> item(key = "plot") { PlotHome() }
            12 -> cricketItems()
            13 -> item(key = "backtest") { BacktestTab() }
            14 -> item(key = "companion") { CompanionTab() }
            15 -> item(key = "strategies") { StrategiesTab() }
            16 -> item(key = "books") { BooksTab() }
            17 -> item(key = "media") { MediaEntry() }
        }
        // Empty space under every tab answers the home gestures too.
        item(key = "gestures") { HomeContentEmptyGesturesLambda(emptyGestures)(this) }
    }
}

/** Today: the clock, a connect card until the tracker is connected, the error card, then the cards. */
private fun LazyListScope.todayItems(
    store: Store,
    study: StudyState,
    window: DsWindow,
    moreOpen: MutableState<Boolean>,
    onSettings: () -> Unit,
    onRefresh: () -> Unit,
    emptyGestures: Modifier,
    todayCard: @Composable (String) -> Unit,
) {
    item(key = "clock") { Clock(Modifier.padding(top = Ds.space.m)) }
    // Until a tracker token is stored (and once it has finished loading), Today asks for one.
    if (!store.tokenPending && store.token == null) {
        item(key = "connect") { HomeContentSettingsLambda(onSettings)() }
    }
    if (study.error != null || study.stale) {
        item(key = "error") { HomeContentRefreshLambda(onRefresh, study)() }
    }
    val shown = TodayOrder.get(store).filter { it !in store.hiddenParts }
    val more = TodayOrder.MORE.filter { it !in store.hiddenParts }
    if (window.isUnfolded) {
        // Unfolded, the cards run down two columns, alternating.
        val left = shown.filterIndexed { i, _ -> i % 2 == 0 }
        val right = shown.filterIndexed { i, _ -> i % 2 == 1 }
        item(key = "today-pair") { TodayListLambda(left, right, todayCard)(this) }
    } else {
        shown.forEach { k -> item(key = "card-$k") { HomeContentTodayLambda(todayCard, k)() } }
    }
    if (more.isNotEmpty()) {
        item(key = "more") { HomeContentMoreLambda(moreOpen, more)() }
        if (moreOpen.value) more.forEach { k -> item(key = "more-$k") { HomeContentTodayLambda(todayCard, k)() } }
    }
}

/** The label of a Today card in the "More for today" preview. */
internal fun moreLabel(kind: String): String = TodayOrder.LABELS[kind] ?: kind.replaceFirstChar { it.uppercase() }

/** The card asking to connect the tracker; tapping it opens settings. */
@Composable
fun ConnectCard(onSettings: () -> Unit) {
    Panel(onClick = onSettings) { ComposableSingletonsHomeKt.lambda_2(this) }
}

/**
 * The minimal home: the dock's apps as a plain list of names and nothing else. Locked apps stay
 * in the list, dimmed.
 */
@Composable
fun MinimalHome(favs: List<AppInfo>, store: Store, focus: FocusState, onLaunch: (AppInfo) -> Unit) {
    Column(
        Modifier.fillMaxSize().windowInsetsPadding(WindowInsets.systemBars).padding(Ds.space.xl),
        verticalArrangement = Arrangement.spacedBy(Ds.space.m, Alignment.CenterVertically),
    ) {
        favs.forEach { app ->
            val locked = focus.isLocked(app.pkg, store)
            Text(
                shownName(app),
                Modifier.fillMaxWidth().padding(vertical = Ds.space.xs)
                    .pointerInput(app) { detectTapGestures { onLaunch(app) } },
                color = if (locked) textLo else Color.Unspecified,
                style = Ds.type.title,
            )
        }
    }
}

/** An app's icon at [size], dimmed with a lock over it when [locked]; [badge] adds the notification dot. */
@Composable
fun AppIcon(app: AppInfo, size: Dp, locked: Boolean, badge: Boolean = false) {
    Box(contentAlignment = Alignment.Center) {
        Image(
            bitmap = app.icon,
            contentDescription = null,
            modifier = Modifier.size(size).clip(RoundedCornerShape(size * 0.24f)).alpha(if (locked) 0.28f else 1f),
        )
        if (locked) DsIcon(DsIcons.lock, null, tint = textHi, size = size * 0.4f)
        if (badge && !locked && Badges.peek(app.pkg).isNotEmpty()) {
            Box(
                Modifier.align(Alignment.TopEnd).size(size * 0.22f).background(violet, CircleShape)
            )
        }
    }
}

/**
 * The clock on Today and the lock layer, in the look the user picked (store.clockStyle):
 * 0 Classic (time over the date), 1 Bold (large time over the date), 2 Minimal (the time alone).
 * It ticks on the minute.
 */
@Composable
fun Clock(modifier: Modifier = Modifier) {
    val style = Graph.store.clockStyle
    var now by remember { mutableLongStateOf(System.currentTimeMillis()) }
    LaunchedWhileStarted(Unit) {
        while (true) {
            now = System.currentTimeMillis()
            // Wakes just after the next minute begins.
            delay(60_000L - now % 60_000L + 50L)
        }
    }
    val locale = Locale.getDefault()
    val time = remember(now) { SimpleDateFormat("HH:mm", locale).format(Date(now)) }
    val date = remember(now) { SimpleDateFormat("EEEE, d MMMM", locale).format(Date(now)) }
    Column(modifier, horizontalAlignment = Alignment.Start) {
        Text(time, color = textHi, style = if (style == 1) Ds.type.hero else Ds.type.display)
        if (style != 2) Text(date, color = textLo, style = Ds.type.secondary)
    }
}

/**
 * A ring filled to [fraction] (0..1) of its circle in [tint] over a faint track, [size] across and
 * [stroke] thick, with [content] centred inside.
 */
@Composable
fun ProgressRing(
    fraction: Float,
    size: Dp,
    stroke: Dp,
    tint: Color,
    content: @Composable () -> Unit,
) {
    Box(Modifier.size(size), contentAlignment = Alignment.Center) {
        Canvas(Modifier.matchParentSize()) {
            val w = stroke.toPx()
            val inset = w / 2
            val arc = Size(this.size.width - w, this.size.height - w)
            drawArc(line, 0f, 360f, false, Offset(inset, inset), arc, style = Stroke(w))
            drawArc(
                tint, -90f, 360f * fraction.coerceIn(0f, 1f), false, Offset(inset, inset), arc,
                style = Stroke(w, cap = StrokeCap.Round),
            )
        }
        content()
    }
}

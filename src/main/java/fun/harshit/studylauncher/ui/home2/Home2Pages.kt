/*
 * Builds the full-screen tab page in Compose. Home2Page wraps a large-title scaffold around the
 * tab body and, for some tab numbers, stacks a mini-player or back-test run bar under it.
 * Home2TabBody chooses content by tab number. Tab 7, and tab 1 while the intel view flag is on,
 * fill the canvas and return early. Every other tab builds a lazy list with an optional banner and
 * tab-specific items, wrapped in PullRefresh only when that tab has a refresh action. The list
 * padding joins the layout margin, the scaffold's top inset and the navigation-bar height.
 */
package `fun`.harshit.studylauncher.ui.home2

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsLargeTitleScaffold
import `fun`.harshit.core.ds.layout
import `fun`.harshit.core.ds.paired
import `fun`.harshit.core.ds.rememberDsWindow
import `fun`.harshit.core.ds.surface
import `fun`.harshit.core.ds.textHi
import `fun`.harshit.studylauncher.Graph
import `fun`.harshit.studylauncher.data.CricketBus
import `fun`.harshit.studylauncher.data.NewsBus
import `fun`.harshit.studylauncher.ui.AiChat
import `fun`.harshit.studylauncher.ui.BacktestRunBar
import `fun`.harshit.studylauncher.ui.IntelInsightsPage
import `fun`.harshit.studylauncher.ui.IntelInsightsView
import `fun`.harshit.studylauncher.ui.MiniPlayer
import `fun`.harshit.studylauncher.ui.PullRefresh
import `fun`.harshit.studylauncher.ui.RefreshBus
import `fun`.harshit.studylauncher.ui.WidgetsTab
import `fun`.harshit.studylauncher.ui.BacktestTab
import `fun`.harshit.studylauncher.ui.BooksTab
import `fun`.harshit.studylauncher.ui.CompanionTab
import `fun`.harshit.studylauncher.ui.cricketItems
import `fun`.harshit.studylauncher.ui.forYouItems
import `fun`.harshit.studylauncher.ui.insightsItems
import `fun`.harshit.studylauncher.ui.marketsItems
import `fun`.harshit.studylauncher.ui.MediaEntry
import `fun`.harshit.studylauncher.ui.pcItems
import `fun`.harshit.studylauncher.ui.PlotHome
import `fun`.harshit.studylauncher.ui.StrategiesTab

/**
 * Wide-canvas shell: a consistent [DsLargeTitleScaffold] over the mode body.
 * Mini-player / back-test run-bar sit below the body.
 */
@Composable
fun Home2Page(
    env: H2Env, tab: Int, onClose: () -> Unit, modifier: Modifier = Modifier,
) {
    // A missing or blank stored name falls back to "Companion", and the name is used only to build
    // the tab title.
    val petName = env.store.kvGet("pet_name")?.takeIf { it.isNotBlank() } ?: "Companion"
    val win = rememberDsWindow()

    Box(modifier
        .background(Ds.surface.page())
        // Swallow taps so they don't fall through to whatever lies behind the page.
        .pointerInput(Unit) { detectTapGestures(onTap = { }) }) {
        // Makes textHi the default content colour for everything inside the scaffold unless a
        // child overrides it.
        CompositionLocalProvider(LocalContentColor provides textHi) {
            DsLargeTitleScaffold(
                title = Home2Routes.tabTitle(tab, petName),
                onBack = onClose,
                backLabel = "Home",
            ) { inner ->
                Column(Modifier.fillMaxSize()) {
                    // weight(1f) gives the body whatever height is left after the bottom bars are
                    // measured, so those bars stay pinned to the bottom edge.
                    Box(Modifier.weight(1f).fillMaxWidth()) {
                        Home2TabBody(env, tab, inner, win.isUnfolded)
                    }
                    // Tabs 16 and 17 are the books and media tabs in the body's mapping, so the
                    // player shows only there.
                    if (tab == 16 || tab == 17) {
                        MiniPlayer(Modifier.padding(horizontal = Ds.space.xs, vertical = Ds.space.xs))
                    }
                    // Tab 13 is the back-test tab, whose run bar sits under its list.
                    if (tab == 13) {
                        BacktestRunBar(Modifier.padding(horizontal = Ds.space.xs))
                    }
                }
            }
        }
    }
}

/**
 * Render one tab's full-bleed body (the conversation fills the canvas). Other
 * tabs render their items in a lazy column under the title bar.
 */
@Composable
fun Home2TabBody(env: H2Env, tab: Int, inner: PaddingValues, unfolded: Boolean) {
    val store = env.store
    val margin = Ds.layout.margin()
    val navBars = WindowInsets.navigationBars
    // Converts the navigation-bar inset from pixels to dp at the current density, so 63 px at
    // density 2.625 becomes 24 dp.
    val navBottom = with(LocalDensity.current) { navBars.getBottom(this).toDp() }
    val bottomPad = Ds.space.l + navBottom
    val topPad = Ds.space.s + inner.calculateTopPadding()
    // The top value adds the scaffold's inner top padding so content clears the large title, and
    // the bottom value clears the navigation bar plus Ds.space.l.
    val content = PaddingValues(margin, topPad, margin, bottomPad)

    if (tab == 7) {
        // Chat needs full height; fill the canvas under the scaffold title.
        Box(Modifier.fillMaxSize().padding(content)) {
            // The trailing lambda always jumps to tab 3.
            AiChat(
                env.apps, env.chat,
                // 3 opens settings; any other pick switches tab.
                { picked: Int -> if (picked == 3) env.onSettings() else env.onTab(picked) },
                null,
                Modifier.fillMaxSize(),
                { env.onTab(3) },
            )
        }
        return
    }
    // While IntelInsightsView.on is true, tab 1 shows IntelInsightsPage in place of its list. The
    // switch item in tab 1's list is what sets that flag.
    if (tab == 1 && IntelInsightsView.on) {
        Box(Modifier.fillMaxSize().padding(content)) {
            IntelInsightsPage()
        }
        return
    }

    // Keyed on tab, so the effect runs again on each tab change. Tab 4 forces a feed refresh,
    // while tabs 1 and 2 call insights refresh with no argument.
    LaunchedEffect(tab) {
        if (tab == 4) Graph.feed.refresh(true)
        if (tab in 1..2) Graph.insights.refresh()
    }

    // Held as a lambda so the same list can be handed to PullRefresh or invoked directly.
    val page: @Composable () -> Unit = {
        LazyColumn(
            Modifier.fillMaxSize(),
            contentPadding = content,
            verticalArrangement = Arrangement.spacedBy(Ds.space.s),
        ) {
            // Copying to a local lets the null check smart-cast before the banner is invoked.
            val banner = env.banner
            if (banner != null) {
                item(key = "banner") { banner() }
            }
            // Tab 7 has already returned, so any tab number not listed here, such as 0 or 18,
            // shows the "Unknown tab" item.
            when (tab) {
                1 -> {
                    item(key = "intelSwitch") {
                        Switch(checked = IntelInsightsView.on, onCheckedChange = { IntelInsightsView.on = it })
                    }
                    insights2Header(env.insights)
                    paired(unfolded) { insightsItems(env.insights, env.onProblem) }
                }
                2 -> next2Items(env.insights, env.onProblem)
                3 -> item(key = "widgets") { WidgetsTab(store) }
                4 -> forYouItems(
                    env.feed, env.onSettings, env.onFeedRefresh,
                    env.onFeedEdit, env.onProblem,
                )
                5 -> life2Items(store)
                6 -> pcItems()
                8 -> marketsItems()
                9 -> news2Items()
                10 -> toolbox2Items()
                11 -> item(key = "plot") { PlotHome() }
                12 -> cricketItems()
                13 -> item(key = "backtest") { BacktestTab() }
                14 -> item(key = "companion") { CompanionTab() }
                15 -> item(key = "strategies") { StrategiesTab() }
                16 -> item(key = "books") { BooksTab() }
                17 -> item(key = "media") { MediaEntry() }
                else -> item(key = "unknown") { Text("Unknown tab") }
            }
        }
    }

    // Pull-to-refresh on tabs 1 and 2 passes true to insights refresh, unlike the automatic call
    // on entering the tab. Tabs mapped to null get no pull gesture.
    val onRefresh: (suspend () -> Unit)? = when (tab) {
        1, 2 -> ({ Graph.insights.refresh(true) })
        4 -> ({ Graph.feed.refresh(true) })
        9 -> ({ NewsBus.poke() })
        12 -> ({ CricketBus.poke() })
        8, 11, 14, 15 -> ({ RefreshBus.poke() })
        else -> null
    }
    // Without a refresh action the list renders directly, with no pull wrapper.
    if (onRefresh != null) PullRefresh(onRefresh, page) else page()
}

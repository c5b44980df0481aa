/*
 * Builds the launcher's Settings screen in Compose: a searchable category list, hub pages made of
 * collapsible sections, full-screen app choosers and several section bodies. SettingsScreen owns
 * the shared state (query, open page, jump request, open chooser) and passes it down to the list,
 * the results and the open page. Opening a page always creates a new Goto with a larger counter,
 * so SettingsDetail scrolls to and re-expands the target section even when the same key is asked
 * for twice. Deep links arrive through a "settings_goto" key-value entry, which is read whenever
 * GotoSignal.version changes. Bodies that show system state bump a tick on every ON_RESUME, so
 * changes the user made in Android's own screens show on return.
 */
package `fun`.harshit.studylauncher.ui

import android.app.role.RoleManager
import android.content.Context
import android.content.ComponentName
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import `fun`.harshit.core.ds.down
import `fun`.harshit.core.ds.textHi
import `fun`.harshit.core.ds.up
import `fun`.harshit.studylauncher.FocusGuardService
import `fun`.harshit.studylauncher.Suite
import `fun`.harshit.studylauncher.SuiteState
import `fun`.harshit.studylauncher.UpdateInfo
import `fun`.harshit.studylauncher.Updater
import kotlinx.coroutines.CancellationException
import okhttp3.OkHttpClient
import android.content.Intent
import android.os.Build
import android.provider.Settings
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.Image
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import `fun`.harshit.core.ds.DsCard
import `fun`.harshit.core.ds.DsSearchField
import `fun`.harshit.core.ds.DsSection
import `fun`.harshit.core.ds.DsSnack
import `fun`.harshit.core.ds.DsTopBar
import `fun`.harshit.core.ds.DsWidth
import `fun`.harshit.core.ds.LocalDsSnackbar
import `fun`.harshit.core.ds.ink
import `fun`.harshit.core.ds.rememberDsWindow
import `fun`.harshit.studylauncher.Config
import `fun`.harshit.studylauncher.Graph
import `fun`.harshit.studylauncher.data.StudyState
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsIcon
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.DsListRow
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.core.ds.violet
import `fun`.harshit.core.ds.warn
import `fun`.harshit.studylauncher.data.AppInfo
import `fun`.harshit.studylauncher.data.Store

/**
 * Lists apps with a check mark on those whose package is in selected. A tap only reports the
 * package to onToggle, and the caller makes the change. Rows are keyed by package name so
 * animateItem can animate moves, which means package names in apps must be unique: Compose rejects
 * duplicate keys.
 */
@Composable
private fun AppPicker(
    apps: List<AppInfo>,
    selected: Set<String>,
    onToggle: (String) -> Unit,
) {
    Column {
        // The height cap lets the list scroll inside its parent instead of asking for unbounded
        // height.
        LazyColumn(
            modifier = Modifier.heightIn(max = 420.dp),
        ) {
            items(apps, key = { it.pkg }) { app ->
                DsListRow(
                    title = app.label,
                    modifier = Modifier.animateItem(),
                    leading = {
                        Image(app.icon, contentDescription = null, modifier = Modifier.size(Ds.size.chip))
                    },
                    trailing = {
                        if (selected.contains(app.pkg)) {
                            // The check icon shows only while selected holds the package, so the
                            // row updates as soon as the caller passes a new set.
                            DsIcon(DsIcons.Check, "Selected", tint = violet)
                        } else {
                            // An empty box the size of the icon keeps unselected rows the same
                            // width, so titles do not shift when toggled.
                            Spacer(Modifier.size(Ds.size.iconVector))
                        }
                    },
                    onClick = { onToggle(app.pkg) },
                )
            }
        }
    }
}

/**
 * Explains how to undo the choice, then offers a button that asks for the home role.
 */
@Composable
private fun DefaultHomeBody(ctx: Context, roleLauncher: ActivityResultLauncher<Intent>) {
    // Asks the system to make this app the home app, falling back to the home settings screen.
    fun makeDefault(context: Context, launcher: ActivityResultLauncher<Intent>) {
        // RoleManager exists only from Android 10 (Q). Older versions go straight to the home
        // settings screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val roleManager = context.getSystemService(RoleManager::class.java)
            // A missing role manager, or a home role the device does not offer, falls through to
            // the settings-screen fallback.
            if (roleManager != null && roleManager.isRoleAvailable(RoleManager.ROLE_HOME)) {
                // The request goes through the caller's activity-result launcher, and the return
                // skips the settings fallback.
                launcher.launch(roleManager.createRequestRoleIntent(RoleManager.ROLE_HOME))
                return
            }
        }
        // NEW_TASK is added because the context passed in need not be an Activity.
        context.startActivity(Intent(Settings.ACTION_HOME_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    Column {
        Text(
            "Keel replaces your launcher only if you choose it. To go back to your old one, open Settings → Apps → Default apps → Home app.",
            color = textLo,
            style = Ds.type.body,
        )
        // Keying on ctx and the launcher keeps the same lambda across recompositions until one of
        // them changes.
        val onClick = remember(ctx, roleLauncher) { { makeDefault(ctx, roleLauncher) } }
        DsButton("Set as default home app",
            modifier = Modifier.padding(top = Ds.space.s),
            onClick = onClick)
    }
}

/**
 * Each control reads its value from store and sends changes to the matching store method. Every
 * remembered lambda is keyed on store, so it is rebuilt only when a different store is passed.
 */
@Composable
private fun FocusModeBody(store: Store, picker: (String) -> Unit) {
    Column {
        val focusEnabled = store.focusEnabled
        val onFocusEnabled = remember(store) { { enabled: Boolean -> store.changeFocusEnabled(enabled) } }
        SwitchRow(
            "Lock distracting apps until I've studied",
            "They stay in the list, greyed out, until your target is met.",
            focusEnabled,
            onCheckedChange = onFocusEnabled,
        )
        val targetCount = store.targetCount
        val onTarget = remember(store) { { target: Int -> store.setTarget(target) } }
        Stepper("Problems to solve each day", targetCount, onChange = onTarget)
        val stakes = store.stakes
        val onStakes = remember(store) { { enabled: Boolean -> store.changeStakes(enabled) } }
        SwitchRow(
            "Stakes",
            "Each unlock-anyway pass you use raises tomorrow's target by 1 (up to +3).",
            stakes,
            onCheckedChange = onStakes,
        )
        val requireDaily = store.requireDaily
        val onRequireDaily = remember(store) { { enabled: Boolean -> store.changeRequireDaily(enabled) } }
        SwitchRow("Also require today's daily challenge", null, requireDaily, onCheckedChange = onRequireDaily)
        val focusStartHour = store.focusStartHour
        // The end hour is read from store when the user changes the start, not captured at
        // composition, so the other bound is always the stored one.
        val onStart = remember(store) { { hour: Int -> store.setFocusHours(hour, store.focusEndHour) } }
        val startSpec = StepperSpec("Focus starts at", focusStartHour, onStart, ":00")
        val focusEndHour = store.focusEndHour
        // Mirrors onStart: the start hour is read at call time, and only the end changes.
        val onEnd = remember(store) { { hour: Int -> store.setFocusHours(store.focusStartHour, hour) } }
        StepperPair(
            startSpec,
            StepperSpec("Focus ends at", focusEndHour, onEnd, ":00"),
        )
        val distracting = store.distracting
        // The label shows how many apps are chosen, e.g. "Choose distracting apps (4)".
        val chooseDistractingLabel = "Choose distracting apps (${distracting.size})"
        // "distracting" is the chooser kind that SettingsScreen hands to SettingsPicker, which
        // titles it "Distracting apps".
        val onChoose = remember(picker) { { picker("distracting") } }
        DsButton(
            chooseDistractingLabel,
            modifier = Modifier.fillMaxWidth().padding(top = Ds.space.s),
            style = DsButtonStyle.Tonal,
            onClick = onChoose,
        )
        // More than 3 passes in the last 7 days turns the note to the warn colour. For example, 4
        // passes is warn and 3 stays textLo.
        Note(
            "Unlock-anyway passes used in the last 7 days: ${store.overridesThisWeek()}",
            color = if (store.overridesThisWeek() > 3) warn else textLo,
        )
    }
}

/** A settings hub page id: "focus", "home", "apps", ... ("" is AI & phone control). */
typealias SettingsPage = String

/**
 * The Settings page: the category list with search, and the open page beside it (wide windows)
 * or sliding over it (narrow ones). [settingsGoto] requests land here through [GotoSignal].
 */
@Composable
fun SettingsScreen(
    store: Store,
    apps: List<AppInfo>,
    study: StudyState,
    onClose: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // An empty query means no search is running.
    val query = remember { mutableStateOf("") }
    // null means no page is open. In one pane this shows only the category list.
    val page = remember { mutableStateOf<String?>(null) }
    // The last page opened; the detail pane keeps showing it while the page slides away.
    val lastPage = remember { arrayOfNulls<String>(1) }
    // The search field takes focus only the first time the list is shown.
    val focusOnce = remember { BooleanArray(1) }
    // A counter that starts at 0 and is handed to SettingsScreen4 with the rest of the shared
    // state.
    val tick = remember { mutableIntStateOf(0) }
    // The key is "" when no section is targeted. n counts jump requests so each one makes a
    // distinct value.
    val goto = remember { mutableStateOf(Goto("", 0)) }
    // The kind of app chooser drawn over the screen, or null when none is open.
    val picker = remember { mutableStateOf<String?>(null) }
    // A remembered setter, so children get the same lambda on every recomposition.
    val setQuery = remember { { q: String -> query.value = q } }
    // Records the page in lastPage for the sliding pane, shows it, and stores a new Goto with n
    // one higher. For example, opening "focus" at "hardblock" twice gives Goto("hardblock", 1) and
    // then Goto("hardblock", 2). SettingsDetail's effect and section keys see a new request each
    // time.
    val openPage = remember {
        { p: String, key: String? ->
            lastPage[0] = p
            page.value = p
            goto.value = Goto(key ?: "", goto.value.n + 1)
        }
    }
    // A category tap passes no key, so goto.key becomes "" and no section is forced open or
    // scrolled to.
    val pickCategory = remember { { p: String -> openPage(p, null) } }
    // Back from the top bar closes the open page first, and leaves settings only when no page is
    // open.
    val onBack: () -> Unit = remember(onClose) { { if (page.value != null) { page.value = null } else { onClose() } } }
    // System back is taken over only while a chooser or a page is open, so otherwise it reaches
    // the default handling. The chooser closes before the page because it is drawn on top.
    BackHandler(enabled = page.value != null || picker.value != null) {
        if (picker.value != null) { picker.value = null } else { page.value = null }
    }
    // A deep link: settingsGoto stores "page|key" first, then bumps the signal.
    val version = GotoSignal.version
    // The effect runs on first composition and again each time the signal's version changes.
    LaunchedEffect(version) {
        // The request is stored as "page|key".
        val req = store.kvGet("settings_goto")
        if (!req.isNullOrEmpty()) {
            // The entry is cleared before it is used, so a later run of the effect does not replay
            // the same jump.
            store.kvPut("settings_goto", null)
            // The search is cleared so the jump starts from the category list, not from search
            // results.
            query.value = ""
            // "focus|hardblock" opens focus at hardblock. "home" has no '|', so substringAfter
            // gives "" and the key becomes null. "|ask" opens the "" page (AI and phone control)
            // at "ask".
            openPage(req.substringBefore('|'), req.substringAfter('|', "").ifEmpty { null })
        }
    }
    // Two panes are used only for an Expanded window width. Anything narrower slides the page over
    // the list.
    val twoPane = rememberDsWindow().width == DsWidth.Expanded
    Box(modifier) {
        // SettingsScreen4 returns a composable function, and the trailing () draws it right away
        // with all the shared state.
        SettingsScreen4(
            twoPane, Modifier.fillMaxSize(), page, store, study, setQuery, openPage, pickCategory, onBack,
            focusOnce, lastPage, query, tick, apps, goto, picker,
        )()
        val pick = picker.value
        // The chooser is drawn after the screen inside the Box, so it covers it. Its close sets
        // picker back to null.
        if (pick != null) SettingsPicker(pick, store, apps) { picker.value = null }
    }
}

/** The app chooser a page asks for: "distracting", "allowed", "favorites" (dock) or "hidden". */
@Composable
private fun SettingsPicker(kind: String, store: Store, apps: List<AppInfo>, onClose: () -> Unit) {
    // Any kind other than the first three is treated as the hidden-apps chooser, both here and in
    // the two whens below.
    val title = when (kind) {
        "distracting" -> "Distracting apps"
        "allowed" -> "Allowed apps"
        "favorites" -> "Dock apps"
        else -> "Hidden apps"
    }
    // The selection is read fresh on each composition. For the dock, Pins.version is read before
    // the pin list is turned into a set.
    val selected = when (kind) {
        "distracting" -> store.distracting
        "allowed" -> store.allowed
        "favorites" -> Pins.version.let { Pins.get(store).toSet() }
        else -> store.hidden
    }
    // The lambda is rebuilt only when the kind or the store changes.
    val onToggle = remember(kind, store) {
        { pkg: String ->
            when (kind) {
                "distracting" -> store.toggleDistracting(pkg)
                "allowed" -> store.toggleAllowed(pkg)
                "favorites" -> { Pins.toggle(store, pkg) }
                else -> store.toggleHidden(pkg)
            }
            // The trailing Unit gives the lambda the type (String) -> Unit, whatever the toggle
            // calls return.
            Unit
        }
    }
    Column(Modifier.fillMaxSize().background(ink)) {
        DsTopBar(title, onBack = onClose)
        Column(Modifier.padding(horizontal = Ds.space.m)) {
            // Apps are sorted by lowercased label on every composition, so "apple" comes before
            // "Banana".
            AppPicker(apps.sortedBy { it.label.lowercase() }, selected, onToggle)
        }
    }
}

/**
 * The category list: search field, recent searches and changes, and one row per hub page.
 * With [single] (one pane) a typed query shows its results here; [selected] marks the page
 * open beside the list.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun SettingsHome(
    store: Store,
    study: StudyState,
    query: String,
    setQuery: (String) -> Unit,
    openPage: (String, String?) -> Unit,
    pickCategory: (String) -> Unit,
    onBack: () -> Unit,
    focusOnce: BooleanArray,
    tick: Int,
    onTick: () -> Unit,
    selected: String?,
    single: Boolean,
) {
    // The requester is attached to the search field below.
    val focus = remember { FocusRequester() }
    LaunchedEffect(Unit) {
        // focusOnce lives in SettingsScreen, so coming back to the list from a page does not grab
        // focus and raise the keyboard again.
        if (!focusOnce[0]) {
            focusOnce[0] = true
            // runCatching keeps a failed focus request, for example before the field is attached,
            // from crashing the screen.
            runCatching { focus.requestFocus() }
        }
    }
    Column(Modifier.fillMaxSize()) {
        DsTopBar("Settings", onBack = onBack)
        DsSearchField(
            query, setQuery,
            modifier = Modifier.fillMaxWidth().padding(horizontal = Ds.space.m).focusRequester(focus),
            placeholder = "Search settings",
        )
        // In one pane, a non-blank query replaces the list with results for the trimmed query, and
        // return@Column skips the rest.
        if (single && query.isNotBlank()) {
            SettingsResults(store, query.trim(), openPage, tick, onTick, Modifier.fillMaxSize())
            return@Column
        }
        // Recent searches are stored newline-separated, newest first, by noteQuery. Blank pieces
        // are dropped, so a missing entry gives an empty list.
        val recentQ = (store.kvGet("settings_recent_q") ?: "").split('\n').filter { it.isNotBlank() }
        // Recently changed settings are stored as comma-separated ids. Ids not found in Config.all
        // are dropped, and the stored order is kept.
        val recentIds = (store.kvGet("settings_recent_changed") ?: "").split(',').filter { it.isNotBlank() }
            .mapNotNull { id -> Config.all.firstOrNull { it.id == id } }
        LazyColumn(
            Modifier.fillMaxSize(),
            contentPadding = PaddingValues(Ds.space.m),
            verticalArrangement = Arrangement.spacedBy(Ds.space.s),
        ) {
            // The chips come from the SettingsHome overload that takes the recent queries and
            // setQuery.
            if (recentQ.isNotEmpty()) item(key = "recentQ") {
                FlowRow(horizontalArrangement = Arrangement.spacedBy(Ds.space.xs)) { SettingsHome(recentQ, setQuery) }
            }
            if (recentIds.isNotEmpty()) item(key = "recent") {
                DsSection("Recently changed") {
                    FlowRow(horizontalArrangement = Arrangement.spacedBy(Ds.space.xs)) {
                        SettingsHomeRecentChip(recentIds, openPage)()
                    }
                    // Only the first three recently changed settings get full rows. The chips
                    // above cover all of them.
                    SettingsHomeRecentRow(recentIds.take(3), tick, onTick)(this)
                }
            }
            // The "page:" prefix keeps category keys apart from "recentQ" and "recent". The ""
            // category gets the key "page:".
            items(settingsCats, key = { "page:" + it.id }) { cat ->
                DsListRow(
                    SettingsIndex.pageName(cat.id),
                    subtitle = "${SettingsIndex.count(cat.id)} settings",
                    icon = { DsIcon(cat.icon, null, tint = violet) },
                    onClick = { pickCategory(cat.id) },
                    showChevron = true,
                )
            }
        }
    }
}

/** The hub pages in list order, each with its icon. */
private val settingsCats = listOf(
    Cat("focus", DsIcons.lock), Cat("home", DsIcons.home), Cat("apps", DsIcons.toolbox),
    Cat("markets", DsIcons.chart), Cat("companion", DsIcons.share), Cat("", DsIcons.sparkle),
    Cat("accounts", DsIcons.person), Cat("alerts", DsIcons.bell), Cat("system", DsIcons.settings),
)

/** Search results: registry settings changed in place, then the curated pages and tools. */
@Composable
internal fun SettingsResults(
    store: Store,
    q: String,
    open: (SettingsPage, String?) -> Unit,
    tick: Int,
    onTick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Both searches run again only when q changes, not on every recomposition.
    val regs = remember(q) { SettingsIndex.searchRegistry(q) }
    val hits = remember(q) { SettingsIndex.search(q) }
    LazyColumn(
        modifier,
        contentPadding = PaddingValues(Ds.space.m),
        verticalArrangement = Arrangement.spacedBy(Ds.space.s),
    ) {
        // The empty message shows only when neither search found anything.
        if (regs.isEmpty() && hits.isEmpty()) item(key = "empty") { SettingsResultsEmpty(q)(this) }
        if (regs.isNotEmpty()) {
            item(key = "regLabel") { SettingsLambda1(this) }
            // Keys are "set:" plus the setting id here and start with "hit:" below, so the two
            // groups cannot clash. Within each group the keys must stay unique for LazyColumn.
            items(
                regs.size,
                key = SettingsResultsDefault2({ "set:" + it.id }, regs),
                contentType = SettingsResultsDefault3(SettingsResultsDefault1, regs),
            ) { i -> SettingsResultsDefault4(regs, tick, onTick, q, open)(this, i) }
        }
        if (hits.isNotEmpty()) {
            item(key = "hitLabel") { SettingsLambda10(this) }
            // A hit's key joins its page, key and title, e.g. "hit:focus|hardblock|…", so hits
            // from different pages that share a title stay distinct.
            items(
                hits.size,
                key = SettingsResultsDefault6({ "hit:${it.page}|${it.key}|${it.title}" }, hits),
                contentType = SettingsResultsContentType(SettingsResultsDefault5, hits),
            ) { i -> SettingsResultsItem(hits, q, open).Content(this, i) }
        }
    }
}

/** Records [q] as a recent settings search, keeping the last 6. */
fun noteQuery(q: String) {
    // Blank queries are not recorded.
    if (q.isBlank()) return
    val store = Graph.store
    // An earlier copy of the same query is removed so it moves to the front instead of appearing
    // twice. The match is exact, so "Wifi" and "wifi" are kept as two entries.
    val rest = (store.kvGet("settings_recent_q") ?: "").split('\n').filter { it.isNotBlank() && it != q }
    // The newest query goes first and the list is cut to 6. For example, stored "a\nb" plus
    // noteQuery("b") gives "b\na".
    store.kvPut("settings_recent_q", (listOf(q) + rest).take(6).joinToString("\n"))
}

/**
 * One hub page: chips to jump between its sections, the sections (the one [goto] names opens and
 * scrolls into view), then the registry settings of the page not covered by a section.
 */
@Composable
internal fun SettingsDetail(
    page: String,
    store: Store,
    apps: List<AppInfo>,
    study: StudyState,
    onClose: (() -> Unit)?,
    onGoto: (String) -> Unit,
    onPick: (String?) -> Unit,
    goto: Goto = Goto("", 0),
) {
    val ctx = LocalContext.current
    val snack = LocalDsSnackbar.current
    // A local counter given to each registry row. A change in a row bumps it so every row on the
    // page reads its value again.
    val tick = remember { mutableIntStateOf(0) }
    // The section list is rebuilt on every composition, and picker requests go to onPick.
    val secs = sectionsFor(page, store, apps, study, ctx, snack, { k -> onPick(k) })
    // Shows the registry settings whose tab belongs to this page, except those that a section
    // already covers through COVERED.
    val regs = Config.all.filter { SettingsIndex.pageOfTab(it.tab) == page && it.id !in SettingsIndex.COVERED }
    val list = rememberLazyListState()
    // An empty key matches nothing. Otherwise a section matches by its own id or by any registry
    // id it covers.
    fun hits(sec: Sec) = goto.key.isNotEmpty() && (goto.key == sec.id || goto.key in sec.ids)
    // Runs on a new jump request or a page change.
    LaunchedEffect(goto, page) {
        val i = secs.indexOfFirst { hits(it) }
        // The target is i + 1 because item 0 is the "nav" chip row. The third section (i = 2) is
        // item 3.
        if (i >= 0) list.animateScrollToItem(i + 1)
        else {
            val r = regs.indexOfFirst { it.id == goto.key }
            // Registry rows come after the nav row, the sections and the "regLabel" item. With 4
            // sections, the first registry row (r = 0) is item 6. A key that matches nothing
            // leaves the scroll position alone.
            if (r >= 0) list.animateScrollToItem(secs.size + 2 + r)
        }
    }
    Column(Modifier.fillMaxSize()) {
        DsTopBar(SettingsIndex.pageName(page), onBack = onClose)
        LazyColumn(
            Modifier.fillMaxSize(),
            state = list,
            contentPadding = PaddingValues(Ds.space.m),
            verticalArrangement = Arrangement.spacedBy(Ds.space.s),
        ) {
            item(key = "nav") {
                Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(Ds.space.xs)) {
                    // Jump chips appear only when the page has more than one section.
                    if (secs.size > 1) SettingsDetail(secs, goto, onGoto)
                }
            }
            items(secs, key = { "sec:" + it.id }) { sec ->
                // A jump to this section opens it again, even after it was folded.
                key(if (hits(sec)) goto.n else 0) {
                    DsSection(
                        sec.title,
                        subtitle = sec.summary.ifEmpty { null },
                        collapsible = true,
                        initiallyExpanded = sec.open || hits(sec) || secs.size == 1,
                        content = sec.body,
                    )
                }
            }
            if (regs.isNotEmpty()) {
                item(key = "regLabel") { SettingsLambda1(this) }
                items(regs, key = { "set:" + it.id }) { st ->
                    DsCard { SettingRow(st, tick.intValue, goto.key == st.id) { tick.intValue++ } }
                }
            }
        }
    }
}

/** A section of [page]; [id] is its jump key, the registry settings it covers come from [SettingsIndex.COVERED]. */
private fun sec(id: String, title: String, summary: String = "", body: @Composable ColumnScope.() -> Unit) =
    Sec(id, title, summary, ids = SettingsIndex.COVERED.filterValues { it == id }.keys, body = body)

/** The sections of each hub page, in page order; the keys are the ones [SettingsIndex] jumps to. */
internal fun sectionsFor(
    page: String,
    store: Store,
    apps: List<AppInfo>,
    study: StudyState,
    ctx: Context,
    snack: DsSnack,
    picker: (String) -> Unit,
): List<Sec> = when (page) {
    "focus" -> listOf(
        sec("focusmode", "Focus mode", "Distracting apps, hours, stakes") { FocusModeBody(store, picker) },
        sec("hardblock", "Hard block and the focus guard", "Release code, allowed apps, lock layer") {
            // HardBlockBodyLambda returns a ColumnScope composable, invoked here with the
            // section's column as receiver.
            HardBlockBodyLambda(ctx, store, picker)(this)
        },
        sec("lockcheck", "Why is it not blocking?", "Live check of every condition") { LockCheckBody(store, study, ctx) },
        sec("mindful", "Mindful pause and referee", "Pause, text-only list, weekly report") { MindfulBodyLambda(store, ctx)(this) },
    )
    "home" -> listOf(
        sec("look", "Look", "Pack, accent, background, icons, wallpaper dim") { LauncherSettings(store, "look") },
        sec("theme", "Theme editor", "Every colour, shape and font of the look") { ThemeEditorEntry() },
        sec("gestures", "Gestures and navigation") { GesturesPage(store, apps) },
        sec("panelayout", "Fold layout", body = SettingsSectionFor9(store, snack)),
        sec("homescreen", "Dock and hidden apps", body = SettingsSectionFor7(store, picker, apps)),
        sec("homelayout", "Home layout", "Minimal home and swipe shortcuts") { HomeLayoutSettings(store, apps) },
        sec("nova", "Nova", "Extra home screen features") { NovaSettings(store) },
        sec("cleanup", "Clean up the home", "Hide parts of the home screen") { CleanupSettings(store, apps) },
        sec("weather", "Weather and calendar") { LauncherSettings(store, "weather") },
        sec("sidepanel", "Edge panel") { LauncherSettings(store, "sidepanel") },
        sec("private", "Hidden apps vault PIN") { LauncherSettings(store, "private") },
    )
    "apps" -> listOf(
        sec("routines", "Routines", "When this happens, do that") { RoutinesSettings(store, apps, "routines") },
        sec("patterns", "Noticed habits") { RoutinesSettings(store, apps, "patterns") },
        sec("places", "Places") {
            // The places section draws the routines places view and then a second block in the
            // same column.
            RoutinesSettings(store, apps, "places")
            SettingsLambda12(this)
        },
        sec("overlay", "Let routines open apps") { RoutinesSettings(store, apps, "overlay") },
        sec("modes", "Modes", "Sleep, driving and other named modes") { ModesSettings(store, apps) },
        sec("smart", "Smart panel and notification history") { SmartSettings(store, apps) },
    )
    "companion" -> listOf(
        sec("remote", "Phone Remote") { RemoteBody(ctx) },
    )
    "" -> listOf(
        sec("ask", "Change settings by asking", body = SettingsSectionFor27(apps)),
        sec("brain", "The AI brain", "Provider, model, address") { LauncherSettings(store, "brain") },
        sec("voice", "Voice and speech") { LauncherSettings(store, "voice") },
        sec("notifcap", "Notification capture") { SettingsLambda15(this) },
        sec("parsers", "Notification parsers") { SettingsLambda14(this) },
        sec("mirror", "Notifications on PC") { SettingsLambda16(this) },
        sec("routines", "Spoken routines", "Briefings read out at the times you set") { SettingsLambda17(this) },
        sec("jarvis", "Keel assistant", "Voice, trust level, brain model, file access") { JarvisSettings(store) },
        sec("screenagent", "Screen agent") { ScreenAgentSettings(store) },
        sec("phonebrain", "On-phone AI (Keel Brain)") { PhoneBrainSettings(store) },
    )
    "accounts" -> listOf(
        sec("tracker", "Tracker token") { TrackerBody(store, study, ctx) },
        sec("google", "Google account") { SettingsLambda2(this) },
    )
    "alerts" -> listOf(
        sec("callalerts", "Call-style alerts") { LauncherSettings(store, "callalerts") },
        sec("shield", "Notification shield") { ShieldBody(store, ctx) },
        sec("reminders", "Pomodoro, briefings and reminders") { RemindersBody(store, ctx) },
    )
    "system" -> listOf(
        sec("selfcheck", "Self-check", "Is everything permitted and connected?") { SelfCheckBody(ctx, store, study) },
        sec("default", "Default home app") { SettingsLambda3(this) },
        sec("updates", "Updates") { SettingsLambda5(this) },
        sec("myapps", "My apps", body = SettingsMyAppsEntryLambda),
        sec("access", "Permissions", body = SettingsAccessLambda),
        sec("shizuku", "Shizuku (shell access)") {
            // Both Shizuku blocks are drawn one after the other in the same column, the setup
            // block first.
            ShizukuSetupLambda(this)
            ShizukuBodyLambda(this)
        },
        sec("backup", "Backup and restore") { LauncherSettings(store, "backup") },
        sec("gallery", "Design gallery") { DesignGalleryEntry() },
        sec("island", "Island and its diagnostics") { SettingsLambda4(this) },
        sec("finance", "Finance review") { SettingsLambda13(this) },
    )
    else -> emptyList()
}

/** A button that opens the theme editor over the page. */
@Composable
private fun ThemeEditorEntry() {
    // Whether the editor is open is kept only while this section stays composed.
    var open by remember { mutableStateOf(false) }
    Note("Change any colour, shape, spacing or font of the look, save it as your own theme, or share it as text.")
    DsButton("Open the theme editor", { open = true }, Modifier.fillMaxWidth().padding(top = Ds.space.s), DsButtonStyle.Tonal)
    // The editor is shown while open is true, and its dismiss sets it back to false.
    if (open) ThemeEditor(onDismiss = { open = false })
}

/** A button that shows the design gallery full screen. */
@Composable
private fun DesignGalleryEntry() {
    var open by remember { mutableStateOf(false) }
    Note("Every colour, type style, shape and component of the design system on one page.")
    DsButton("Open the design gallery", { open = true }, Modifier.fillMaxWidth().padding(top = Ds.space.s), DsButtonStyle.Tonal)
    // Turning off usePlatformDefaultWidth lets the dialog fill the screen. A dismiss request and
    // the gallery's back button both close it.
    if (open) Dialog({ open = false }, DialogProperties(usePlatformDefaultWidth = false)) {
        DsGallery(onBack = { open = false }, modifier = Modifier.fillMaxSize().background(ink))
    }
}

/** Whether the focus guard (the accessibility service) is switched on in Android's settings. */
fun isGuardEnabled(ctx: Context): Boolean {
    // Android stores the enabled services as one colon-separated string of flattened component
    // names. A null value means none are enabled.
    val on = Settings.Secure.getString(ctx.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES) ?: return false
    val me = ComponentName(ctx, FocusGuardService::class.java)
    // Comparing parsed ComponentNames matches both short ("pkg/.Cls") and full forms. Malformed
    // entries parse to null and never match.
    return on.split(':').any { ComponentName.unflattenFromString(it) == me }
}

/** One line of a check list: a tick or a cross, then what was checked. */
@Composable
internal fun Check(ok: Boolean, text: String) {
    Row(Modifier.padding(vertical = Ds.space.xs), verticalAlignment = Alignment.CenterVertically) {
        // The content description says "OK" or "Not OK", so screen readers hear the result as well
        // as the icon colour.
        DsIcon(if (ok) DsIcons.check else DsIcons.close, if (ok) "OK" else "Not OK", tint = if (ok) up else down)
        Text(text, Modifier.padding(start = Ds.space.s), color = textHi, style = Ds.type.body)
    }
}

/** Every condition the lock depends on, read live, so the one that keeps it off shows. */
@Composable
private fun LockCheckBody(store: Store, study: StudyState, ctx: Context) {
    // The tick is bumped on every resume, so returning from Android's settings re-runs the checks.
    val tick = remember { mutableIntStateOf(0) }
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) { tick.intValue++ }
    // Keying on the tick throws away and rebuilds the block, so every condition below is read
    // again.
    key(tick.intValue) {
        // The focus state is computed for the current time with publish = false.
        val f = computeFocus(store, study, 0, System.currentTimeMillis(), publish = false)
        Note(f.headline())
        Check(store.focusEnabled, "Focus mode is on")
        Check(f.inHours, "Now is inside focus hours (${store.focusStartHour}:00 to ${store.focusEndHour}:00)")
        // This passes when progress is loaded or testing is on.
        Check(f.dataOk || f.testing, "Today's progress is loaded from the tracker")
        // The lock needs an unmet target, so this ticks when solved is below target, e.g. "2 of
        // 5".
        Check(!f.targetMet, "Today's target is not met yet (${f.solved} of ${f.target})")
        Check(!f.passActive, "No unlock-anyway pass is running")
        // In strict mode this check always passes, whether or not any distracting apps are chosen.
        Check(if (store.strict) true else store.distracting.isNotEmpty(), "Distracting apps are chosen (${store.distracting.size})")
        Check(store.hardBlock, "Hard block is on (locks apps opened from anywhere)")
        Check(isGuardEnabled(ctx), "The focus guard is running")
        Check(f.active, "The lock is engaged now")
    }
}

/** The tracker token and the companion import; [TrackerBody1] draws it. */
@Composable
private fun ColumnScope.TrackerBody(store: Store, study: StudyState, ctx: Context) {
    // Both texts are remembered here, so what the user typed and the last import message survive
    // recompositions of TrackerBody1.
    val tokenInput = remember { mutableStateOf("") }
    val importMsg = remember { mutableStateOf("") }
    TrackerBody1(store, study, tokenInput, ctx, importMsg)(this)
}

/** The notification shield; access is checked again each time the user comes back. */
@Composable
private fun ColumnScope.ShieldBody(store: Store, ctx: Context) {
    // The tick is bumped on each resume and the state itself is passed on, so ShieldBody2 can
    // react to it.
    val tick = remember { mutableIntStateOf(0) }
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) { tick.intValue++ }
    ShieldBody2(store, ctx, tick)(this)
}

/** The self-check, run again each time the user comes back. */
@Composable
private fun SelfCheckBody(context: Context, store: Store, study: StudyState) {
    // The tick is bumped on each resume so the self-check overload below can run again.
    val tick = remember { mutableIntStateOf(0) }
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) { tick.intValue++ }
    SelfCheckBody(context, store, study, tick)
}

/** The default-home request, with the role request's launcher. */
@Composable
internal fun DefaultHomeBody() {
    val ctx = LocalContext.current
    // The role request's result is ignored.
    val roleLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { }
    DefaultHomeBody(ctx, roleLauncher)
}

/** This version, and a newer one when the server has it. */
@Composable
internal fun ColumnScope.UpdatesBody() {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    val status = remember { mutableStateOf("") }
    val update = remember { mutableStateOf<UpdateInfo?>(null) }
    // One Updater is created for the life of this section, on the application context.
    val updater = remember { Updater(ctx.applicationContext, OkHttpClient()) }
    LaunchedEffect(Unit) {
        // The message shows while the check runs.
        status.value = "Checking for updates…"
        // A found update clears the status to "". No update gives the up-to-date message, and a
        // failure shows the exception's message.
        status.value = try {
            update.value = updater.check()
            if (update.value == null) "You have the latest version." else ""
        } catch (e: Exception) {
            // Cancellation is rethrown so leaving the screen still cancels the effect instead of
            // showing an error.
            if (e is CancellationException) throw e
            e.message ?: "Couldn't check for updates."
        }
    }
    SettingsUpdatesBody2(status, update, updater, scope)(this)
}

/** The My apps entry with the number of family apps that have an update. */
@Composable
internal fun MyAppsEntry() {
    val ctx = LocalContext.current
    // The count is recomputed only when Suite.catalog or Suite.tick changes.
    val count = remember(Suite.catalog, Suite.tick) { Suite.rows(ctx).count { it.state == SuiteState.UPDATE } }
    MyAppsEntry(count, ctx)
}

/** Starts [intent] from any context; a screen this phone lacks is skipped. */
fun Context.open(intent: Intent) {
    // NEW_TASK allows a non-Activity context. runCatching swallows the failure when no activity
    // handles the intent.
    runCatching { startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
}

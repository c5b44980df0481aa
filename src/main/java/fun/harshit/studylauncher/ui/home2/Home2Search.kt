/*
 * Builds the home screen's search overlay. A stateful composable gathers candidates from fixed
 * actions and pages, installed apps, the user's stored notes, study problems and a settings index,
 * plus contacts and a remote lookup that arrive after a debounce, and passes them to
 * Home2SearchModel for ranking. The ranked groups, an arithmetic result and a recent list
 * persisted in the key-value store go to a stateless view. That view draws quick tiles and recents
 * for a blank query, or grouped results otherwise. Every pick goes through one dispatcher that
 * records it as recent and then routes on the candidate's key prefix.
 */
package `fun`.harshit.studylauncher.ui.home2

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.ContactsContract
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.union
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.style.TextOverflow
import androidx.core.content.ContextCompat
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsIcon
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.DsInsetGroup
import `fun`.harshit.core.ds.DsSearchField
import `fun`.harshit.core.ds.DsTextAction
import `fun`.harshit.core.ds.LocalDsSnackbar
import `fun`.harshit.core.ds.amber
import `fun`.harshit.core.ds.caption1
import `fun`.harshit.core.ds.dsPressable
import `fun`.harshit.core.ds.info
import `fun`.harshit.core.ds.layout
import `fun`.harshit.core.ds.surface
import `fun`.harshit.core.ds.textDim
import `fun`.harshit.core.ds.textHi
import `fun`.harshit.core.ds.up
import `fun`.harshit.core.ds.violet
import `fun`.harshit.studylauncher.Calc
import `fun`.harshit.studylauncher.FocusSessions
import `fun`.harshit.studylauncher.data.AppInfo
import `fun`.harshit.studylauncher.data.str
import `fun`.harshit.studylauncher.ui.SettingsIndex
import `fun`.harshit.studylauncher.ui.openUrl
import `fun`.harshit.studylauncher.ui.shownName
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonElement

/**
 * One search field for the home. A blank query shows quick tiles and recent picks; as you type it
 * ranks actions, pages, launcher features, apps, notes, problems, settings and contacts together.
 * Gathers candidates and state here and leaves the drawing to [Home2SearchView].
 */
@Composable
fun Home2Search(
    env: H2Env, hooks: H2SearchHooks,
    onLaunch: (AppInfo) -> Unit, onClose: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The context is used for the contacts permission check, the contacts query, the clipboard and
    // starting activities.
    val ctx = LocalContext.current

    // The store supplies recents, the hidden-app set, notes, the token and the icon shape; snack
    // shows short messages without leaving the overlay.
    val store = env.store ; val snack = LocalDsSnackbar.current
    // The field keeps the raw text, but all matching uses the trimmed q. Adding leading or
    // trailing spaces therefore leaves the remember keys and the LaunchedEffect unchanged.
    var input by remember { mutableStateOf("") }
    val q = input.trim()
    // Name used in page titles, with a fallback when none is stored.
    val name = remember { store.kvGet("")?.takeUnless { it.isBlank() } ?: "Companion" }
    // Read from the store once, on first composition. After that, run() writes the store and
    // reassigns this state, so the two stay in step.
    var recents by remember {
        mutableStateOf(
            Home2SearchModel.decodeAll(store.kvGet("h2_recent")),
        )
    }

    // Actions, pages and launcher features; built once.
    val features = remember {
        // Each Cand is built from a kind, a key, a title, a subtitle and optionally a string of
        // extra terms. run() dispatches on the key, so any new entry here needs a matching branch
        // there.
        listOf(
            Home2SearchModel.Cand(
                Home2SearchModel.Kind.Action,
                "act:focus",
                "Start focus 25 minutes",
                "Locks distracting apps",
                "pomodoro timer study",
            ),
            Home2SearchModel.Cand(
                Home2SearchModel.Kind.Action,
                "act:pomo",
                "Start Pomodoro",
                "Focus and break rounds",
                "timer",
            ),
            Home2SearchModel.Cand(
                Home2SearchModel.Kind.Action,
                "act:refresh",
                "Refresh progress",
                "Pull the latest from the tracker",
                "sync update",
            ),
        ) + Home2Routes.featureTabs.map { i ->
            Home2SearchModel.Cand(
                Home2SearchModel.Kind.Feature,
                "tab:$i",
                Home2Routes.tabTitle(i, name),
                "Page",
                Home2SearchModel.TAB_WORDS[i].orEmpty(),
            )
        } + listOf(
            Home2SearchModel.Cand(
                Home2SearchModel.Kind.Feature,
                "f:settings",
                "Settings",
                "Preferences, look, home style",
                "options preferences theme",
            ),
            Home2SearchModel.Cand(
                Home2SearchModel.Kind.Feature,
                "f:myapps",
                "My apps",
                "Install and update Keel apps",
                "install update suite",
            ),
            Home2SearchModel.Cand(
                Home2SearchModel.Kind.Feature,
                "", "", "Plain-language requests", "assistant jarvis chat"),
            Home2SearchModel.Cand(
                Home2SearchModel.Kind.Feature,
                "f:library",
                "All apps",
                "The App Library",
                "drawer library hidden vault folders",
            ),
            Home2SearchModel.Cand(
                Home2SearchModel.Kind.Feature,
                "f:edit",
                "Edit tiles",
                "Reorder, resize, add",
                "layout home customise customize dock",
            ),
            Home2SearchModel.Cand(
                Home2SearchModel.Kind.Feature,
                "f:menu",
                "Home menu",
                "Gestures, wallpaper, widgets",
                "wallpaper gestures",
            ),
        )
    }
    // Rebuilt only when the app list or the hidden set changes. Hidden packages never enter
    // search, and each key is "app:" plus the package name.
    val apps = remember(env.apps, store.hidden) {
        env.apps.filter { !store.isHidden(it.pkg) }.map {
            Home2SearchModel.Cand(
                Home2SearchModel.Kind.App,
                "app:${it.pkg}",
                shownName(it),
                it.category)
        }
    }
    // Your own things: journal entries, todos, countdowns, habits. Only built while there is a
    // query.
    val notes = remember(q.isEmpty()) {
        // Keyed on emptiness alone, so the list is rebuilt only when q flips between blank and
        // non-blank. It reflects the store as it was at that moment.
        if (q.isEmpty()) emptyList() else buildList {
            // Entries are split at the arrow: the text after it becomes the title (capped at 80
            // characters) and the searchable text, and the text before it goes into the subtitle.
            // For example, "Mon→Read ch 3" gives title "Read ch 3" and subtitle "Journal · Mon".
            // With no arrow, both parts hold the whole entry.
            store.journal.forEach {
                add(
                    Home2SearchModel.Cand(
                        Home2SearchModel.Kind.Note,
                        "note:journal",
                        it.substringAfter('→').take(80),
                        "Journal · " + it.substringBefore('→'),
                        it.substringAfter('→'),
                    ),
                )
            }
            store.todos.forEach {
                add(
                    Home2SearchModel.Cand(
                        Home2SearchModel.Kind.Note,
                        "note:todo:$it",
                        it,
                        "",
                    ),
                )
            }
            // Split at the first ';'. For example, "Exam;12 days" gives title "Exam" and subtitle
            // "Countdown · 12 days". With no ';', the title and the subtitle suffix are both the
            // whole string.
            store.countdowns.forEach {
                add(
                    Home2SearchModel.Cand(
                        Home2SearchModel.Kind.Note,
                        "note:count:$it",
                        it.substringBefore(';'),
                        "Countdown · " + it.substringAfter(';'),
                    ),
                )
            }
            store.habits.forEach {
                add(
                    Home2SearchModel.Cand(
                        Home2SearchModel.Kind.Note,
                        "note:habit:$it",
                        it,
                        "Habit",
                    ),
                )
            }
        }
    }
    // Rebuilt when the plan or the daily problem changes. Plan items of kind "revise" are labelled
    // Revise and all others New, with the difficulty added when it is non-null.
    val problems = remember(env.study.plan, env.study.daily) {
        buildList {
            env.study.plan.forEach {
                add(
                    Home2SearchModel.Cand(
                        Home2SearchModel.Kind.Problem,
                        "prob:${it.slug}",
                        it.title,
                        listOfNotNull(if (it.kind == "revise") "Revise" else "New", it.difficulty)
                            .joinToString(""),
                    ),
                )
            }
            // A null daily adds nothing. When present, it comes last and may share a "prob:" key
            // with a plan item.
            env.study.daily?.let {
                add(
                    Home2SearchModel.Cand(
                        Home2SearchModel.Kind.Problem,
                        "prob:${it.slug}",
                        it.title,
                        "Daily · ${it.difficulty ?: ""}",
                    ),
                )
            }
        }
    }
    // The settings index, matched live once the query has two characters.
    val settingHits = remember(q) {
        // Queries of one character skip the index. A throwing search counts as no hits, and at
        // most 8 hits are requested.
        if (q.length < 2) emptyList() else runCatching {
            SettingsIndex.search(
                q,
                8,
            )
        }.getOrElse { emptyList() }.map {
            // The key packs page and key around '|', which run() splits apart again. A blank
            // subtitle falls back to the page's name.
            Home2SearchModel.Cand(
                Home2SearchModel.Kind.Setting,
                "set:${it.page}|${it.key}",
                it.title,
                it.sub.ifBlank { SettingsIndex.pageName(it.page) },
            )
        }
    }

    // Contacts and tracker problems, fetched after a short pause once the query is long enough.
    // A failed fetch leaves the local results on screen.
    var remote by remember { mutableStateOf<List<Home2SearchModel.Cand>>(emptyList()) }
    // Filled by the effect below and cleared when the query drops under two characters.
    var people by remember { mutableStateOf<List<Home2SearchModel.Cand>>(emptyList()) }
    // Contacts are only read when the permission is granted.
    val hasContacts = ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_CONTACTS) ==
            PackageManager.PERMISSION_GRANTED
    // The effect restarts on every change of q, and Compose cancels the previous run, so the delay
    // works as a debounce. Only a query held for 280 ms reaches the lookups. A query of fewer than
    // two characters clears both lists at once.
    LaunchedEffect(q) {
        if (q.length < 2) {
            remote = emptyList()
            people = emptyList()
            return@LaunchedEffect
        }
        // Wait for typing to settle.
        delay(280)
        // The contacts query runs off the main thread. findPeople swallows its own errors and
        // returns an empty list. hasContacts is read at composition, so a permission granted later
        // applies on the next recomposition.
        if (hasContacts) people = withContext(Dispatchers.IO) {
            findPeople(ctx, q)
        }
        // The tracker search waits for three characters and needs a token.
        if (q.length < 3) return@LaunchedEffect
        if (store.token == null) return@LaunchedEffect
        // Both the IO call and the mapping sit inside runCatching, so any throw yields an empty
        // list. Elements without titleSlug are dropped. A blank title falls back to the slug with
        // hyphens turned into spaces, so "two-sum" shows as "two sum".
        remote = runCatching {
            withContext(
                Dispatchers.IO,
            ) { fetchRemote(q) }.mapNotNull { el ->
                val slug = str(el, "titleSlug") ?: return@mapNotNull null
                Home2SearchModel.Cand(
                    Home2SearchModel.Kind.Problem,
                    "prob:$slug",
                    str(el, "title").orEmpty().ifBlank { slug.replace('-', ' ') },
                    "Tracker",
                )
            }
        }.getOrDefault(emptyList())
    }
    // Arithmetic in the query is evaluated and offered as a copyable result.
    val math = remember(q) { Calc.eval(q)?.let { Calc.format(it.toDouble()) } }

    // The async lists are remember keys, so results re-rank when contacts or remote hits land.
    // Home2SearchModel.search returns (Kind, candidates) pairs, and the overlay's top hit is the
    // first candidate of the first pair.
    val results = remember(q, features, apps, notes, problems, settingHits, remote, people) {
        Home2SearchModel.search(
            q,
            features + apps + settingHits + problems + remote + notes + people,
        )
    }
    // The best hit, run when the field is submitted.
    val top = results.firstOrNull()?.second?.firstOrNull()

    // Records the pick before acting. The recent list is re-read from the store rather than from
    // the recents state, split on newlines with blank lines dropped, passed through pushRecent,
    // and joined again with newlines.
    fun run(c: Home2SearchModel.Cand) {
        val saved = Home2SearchModel.pushRecent(
            store.kvGet("h2_recent").orEmpty().split('\n').filter { it.isNotBlank() }, c)
            .joinToString("\n")
        store.kvPut("h2_recent", saved)
        recents = Home2SearchModel.decodeAll(saved)
        // Prefix checks and exact matches share one when. A key that matches no branch is still
        // saved as recent but does nothing else.
        val k = c.key
        when {
            // Every branch calls onClose before navigating, so the overlay is gone before the next
            // screen appears. For example, "tab:3" loses its first four characters and becomes tab
            // 3.
            k.startsWith("tab:") -> {
                onClose(); env.onTab(
                    k.drop(4).toInt(),
                )
            }

            // A pick from recents can name a package that is no longer in env.apps. In that case
            // only the snackbar appears and the overlay stays open. The list searched here is
            // unfiltered, so hidden apps saved as recents still launch.
            k.startsWith("app:") -> {
                val app = env.apps.find {
                    it.pkg == k.drop(4)
                }
                if (app != null) {
                    onClose(); onLaunch(app)
                } else snack.say("That app is no longer installed.")
            }

            // "set:look|dark" becomes ["look", "dark"]. A missing part defaults to an empty string
            // instead of throwing.
            k.startsWith("set:") -> {
                val bits = k.drop(4).split('|')
                onClose(); hooks.settingsGoto(
                bits.getOrElse(0) {
                    ""
                }, bits.getOrElse(1) {
                    ""
                })
            }

            // Dropping the five-character prefix leaves the slug, which is passed to
            // env.onProblem.
            k.startsWith("prob:") -> {
                onClose(); env.onProblem(k.drop(5))
            }

            // The 25 passed here matches the minutes promised in this action's title and its quick
            // tile.
            k == "act:focus" -> {
                onClose(); FocusSessions.start(ctx, 25)
            }

            k == "act:pomo" -> {
                onClose(); FocusSessions.startPomodoro(ctx)
            }

            k == "act:refresh" -> {
                onClose(); env.onFeedRefresh()
            }

            k == "f:settings" -> {
                onClose(); env.onSettings()
            }

            k == "f:myapps" -> {
                onClose(); env.onMyApps()
            }

            k == "" -> {
                onClose(); env.onAsk()
            }

            k == "f:library" -> {
                onClose(); hooks.openLibrary()
            }

            k == "f:edit" -> {
                onClose(); hooks.editTiles()
            }

            k == "f:menu" -> {
                onClose(); env.onHomeMenu()
            }

            k.startsWith("note:") -> {
                onClose(); env.onTab(5)
            }

            // The rest of the key is the contact lookup URI built by findPeople. It needs
            // FLAG_ACTIVITY_NEW_TASK because this context may not be an activity. A failure is
            // ignored after the overlay has already closed.
            k.startsWith("person:") -> {
                onClose()
                runCatching {
                    ctx.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(k.drop(7)),
                        ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                    )
                }
            }
        }
    }

    // Rebuilt on every composition. QuickTiles calls onClose before each action, and unlike run()
    // these tiles never add to the recent list.
    val quickTiles: List<Triple<ImageVector, String, () -> Unit>> = listOf(
        Triple(H2Icons.clock, "Focus 25") { FocusSessions.start(ctx, 25) },
        Triple(DsIcons.Sparkle, "") { env.onAsk() },
        Triple(H2Icons.grid, "All apps") { hooks.openLibrary() },
        Triple(H2Icons.gear, "Settings") { env.onSettings() },
        Triple(H2Icons.edit, "Edit tiles") { hooks.editTiles() },
    )

    // Submitting does nothing when there are no results. onCopy can only be triggered from the
    // calculation row, which appears only when math is non-null.
    Home2SearchView(
        query = input,
        onQueryChange = { input = it },
        onSubmit = { top?.let { run(it) } },
        groups = results,
        calc = math,
        recents = recents,
        apps = env.apps,
        iconShape = env.store.iconShape,
        tiles = quickTiles,
        onPick = ::run,
        onCopy = {
            ctx.getSystemService(ClipboardManager::class.java)!!
                .setPrimaryClip(ClipData.newPlainText("result", math))
            snack.say(
                "Copied",
            )
        },
        onAsk = {
            onClose(); env.onAsk()
        },
        onWeb = {
            onClose()
            runCatching {
                // The query is URL-encoded as UTF-8 so spaces and symbols stay inside the
                // parameter; for example, "a&b c" becomes "a%26b+c". A failure to open is ignored.
                openUrl(ctx, "https://www.google.com/search?q=" + URLEncoder.encode(q, "UTF-8"))
            }
        },
        onClose = onClose,
        modifier = modifier,
        autoFocus = true,
    )
}

/** Draws the search overlay: the field, then quick tiles and recents, or the ranked results. */
@Composable
fun Home2SearchView(
    query: String,
    onQueryChange: (String) -> Unit,
    onSubmit: () -> Unit,
    groups: List<Pair<Home2SearchModel.Kind, List<Home2SearchModel.Cand>>>,
    calc: String?,
    recents: List<Home2SearchModel.Cand>,
    apps: List<AppInfo>,
    iconShape: Int,
    tiles: List<Triple<ImageVector, String, () -> Unit>>,
    onPick: (Home2SearchModel.Cand) -> Unit,
    onCopy: () -> Unit,
    onAsk: () -> Unit,
    onWeb: () -> Unit,
    onClose: () -> Unit,
    modifier: Modifier = Modifier,
    autoFocus: Boolean = false,
    insets: Boolean = true,
) {
    // The trimmed text decides between the blank and results layouts, while the field itself shows
    // the untrimmed query.
    val q = query.trim()
    // Remembered so the same requester, attached to the field below, survives recomposition.
    val fr = remember { FocusRequester() }
    val kb = LocalSoftwareKeyboardController.current
    // LaunchedEffect(Unit) runs once when the view enters composition. requestFocus can throw if
    // the requester is not attached yet, so it is wrapped. The keyboard is shown after focus is
    // asked for.
    if (autoFocus) {
        LaunchedEffect(Unit) {
            runCatching { fr.requestFocus() }
            kb?.show()
        }
    }
    // The background is applied before the inset and IME padding, so the page colour reaches under
    // the system bars and keyboard while the content is pushed clear of them.
    var outer = modifier.background(Ds.surface.page())
    if (insets) {
        outer = outer.windowInsetsPadding(WindowInsets.statusBars.union(WindowInsets.navigationBars))
            .imePadding()
    }
    // Swallows taps so they do not reach the home underneath.
    Column(outer.pointerInput(Unit) { detectTapGestures { } }) {
        // The field takes all the width the Close action leaves, through weight(1f). The
        // keyboard's submit action calls onSubmit.
        Row(
            Modifier.fillMaxWidth().padding(horizontal = Ds.layout.margin(), vertical = Ds.space.s),
            horizontalArrangement = Arrangement.spacedBy(Ds.space.s),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            DsSearchField(
                query,
                onQueryChange,
                Modifier.weight(1f).focusRequester(fr),
                "Search everything",
                { onSubmit() },
            )
            DsTextAction("Close", onClose)
        }
        // weight(1f) gives the scrolling list all the height below the field row.
        LazyColumn(
            Modifier.weight(1f).fillMaxWidth(),
            contentPadding = PaddingValues(bottom = Ds.space.l),
            verticalArrangement = Arrangement.spacedBy(Ds.space.m),
        ) {
            // A blank query always shows the tiles, then either the recents or a hint when there
            // are none.
            if (q.isEmpty()) {
                item(key = "tiles") { QuickTiles(tiles, onClose) }
                if (recents.isNotEmpty()) {
                    item(key = "recent") { ResultGroup("Recent", recents, apps, iconShape, onPick) }
                } else {
                    item(key = "hint") {
                        Text(
                            "Type to search apps, pages, settings and more",
                            Modifier.padding(horizontal = Ds.layout.margin()),
                            color = textDim,
                            style = Ds.type.caption1,
                        )
                    }
                }
            } else {
                // The whole row is clickable, and tapping it copies the formatted result through
                // onCopy.
                if (calc != null) {
                    item(key = "calc") {
                        Row(
                            Modifier.fillMaxWidth().clickable(onClick = onCopy)
                                .padding(horizontal = Ds.layout.margin(), vertical = Ds.space.s),
                            horizontalArrangement = Arrangement.spacedBy(Ds.space.s),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Text("$q =", color = textDim, style = Ds.type.caption1)
                            Text(calc, color = textHi, style = Ds.type.caption1)
                        }
                    }
                }
                // One lazy item per kind, keyed and titled by the enum's name.
                for ((kind, cands) in groups) {
                    item(key = "" + kind.name) { ResultGroup(kind.name, cands, apps, iconShape, onPick) }
                }
                // Always shown after the results, with the trimmed query in curly quotes.
                item(key = "more") {
                    Column(Modifier.padding(horizontal = Ds.layout.margin())) {
                        DsTextAction("Ask about \u201c$q\u201d", onAsk)
                        DsTextAction("Search the web for \u201c$q\u201d", onWeb)
                    }
                }
            }
        }
    }
}

/** A row of shortcut tiles; tapping one closes the overlay and then runs its action. */
@Composable
internal fun QuickTiles(tiles: List<Triple<ImageVector, String, () -> Unit>>, onClose: () -> Unit) {
    // Each tile gets weight(1f), so all tiles share the row width equally whatever their label
    // length.
    Row(
        Modifier.fillMaxWidth().padding(horizontal = Ds.layout.margin()),
        horizontalArrangement = Arrangement.spacedBy(Ds.space.s),
    ) {
        for ((icon, label, action) in tiles) {
            // Closing runs before the action, so the action sees the overlay already dismissed.
            // Labels that are too long are cut to one line with an ellipsis.
            Column(
                Modifier.weight(1f)
                    .heightIn(min = Ds.size.row)
                    .h2Surface(1)
                    .dsPressable(onClick = { onClose(); action() }, shape = Ds.shape.large, label = label)
                    .padding(vertical = Ds.space.s),
                verticalArrangement = Arrangement.spacedBy(Ds.space.xs, Alignment.CenterVertically),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                DsIcon(icon, null, tint = violet)
                Text(
                    label,
                    color = textHi,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = Ds.type.caption1,
                )
            }
        }
    }
}

/** One titled group of candidates; tapping a row picks it. */
@Composable
internal fun ResultGroup(
    title: String,
    cands: List<Home2SearchModel.Cand>,
    apps: List<AppInfo>,
    iconShape: Int,
    onPick: (Home2SearchModel.Cand) -> Unit,
) {
    // One row per candidate in the order given. Picking forwards the candidate unchanged to
    // onPick.
    DsInsetGroup(header = title) {
        cands.forEach { c ->
            Row(
                Modifier.fillMaxWidth().clickable { onPick(c) }
                    .padding(horizontal = Ds.space.m, vertical = Ds.space.s),
                horizontalArrangement = Arrangement.spacedBy(Ds.space.s),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The icon and its tint both come from the candidate's kind, through kindIcon and
                // kindColor.
                DsIcon(kindIcon(c.kind), null, tint = kindColor(c.kind))
                Column(Modifier.weight(1f)) {
                    Text(
                        c.title,
                        color = textHi,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = Ds.type.caption1,
                    )
                    val sub = c.sub
                    if (!sub.isNullOrBlank()) {
                        Text(
                            sub,
                            color = textDim,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = Ds.type.caption1,
                        )
                    }
                }
            }
        }
    }
}

/** Up to four contacts whose names match [query]; empty when the lookup fails. */
internal fun findPeople(ctx: Context, query: String): List<Home2SearchModel.Cand> {
    // Rows come from the contacts filter URI built on the encoded query, sorted by display name
    // ascending. Each key is "person:" plus the contact's lookup URI, which run() later opens.
    val out = ArrayList<Home2SearchModel.Cand>()
    try {
        val uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_FILTER_URI, Uri.encode(query))
        ctx.contentResolver.query(
            uri,
            arrayOf(
                "",
                ContactsContract.Contacts.LOOKUP_KEY,
                ContactsContract.Contacts.DISPLAY_NAME,
            ),
            null,
            null,
            ContactsContract.Contacts.DISPLAY_NAME + " ASC",
        )?.use { c ->
            var i = 0
            // Stops after four rows, or earlier when the cursor runs out. A null cursor leaves the
            // list empty, and use closes the cursor on every path.
            while (c.moveToNext() && i < 4) {
                val id = c.getLong(0)
                val lookup = c.getString(1)
                val name = c.getString(2).orEmpty()
                out.add(
                    Home2SearchModel.Cand(
                        Home2SearchModel.Kind.Person,
                        "person:" + ContactsContract.Contacts.getLookupUri(
                            id,
                            lookup,
                        ),
                        name,
                        "Contact",
                    ),
                )
                i++
            }
        }
    } catch (_: Throwable) {
        // Any throwable, including one raised partway through the rows, discards the rows already
        // read and yields no contacts.
        return emptyList()
    }
    return out
}

private fun fetchRemote(query: String): List<JsonElement> {
    return emptyList()
}

/**
 * This when has no else branch, so adding a Kind value will not compile until it gets a colour
 * here and an icon in kindIcon.
 */
internal fun kindColor(kind: Home2SearchModel.Kind): Color = when (kind) {
    Home2SearchModel.Kind.Problem -> up
    Home2SearchModel.Kind.Note -> amber
    Home2SearchModel.Kind.Setting ->
        textDim

    Home2SearchModel.Kind.Action, Home2SearchModel.Kind.App ->
        violet

    Home2SearchModel.Kind.Person -> violet

    Home2SearchModel.Kind.Feature -> info
}

/**
 * Features and apps share the grid icon and differ only in colour.
 */
internal fun kindIcon(kind: Home2SearchModel.Kind): ImageVector = when (kind) {
    Home2SearchModel.Kind.Action -> H2Icons.clock
    Home2SearchModel.Kind.Feature, Home2SearchModel.Kind.App -> H2Icons.grid
    Home2SearchModel.Kind.Setting -> H2Icons.gear
    Home2SearchModel.Kind.Problem -> H2Icons.check
    Home2SearchModel.Kind.Note -> H2Icons.note
    Home2SearchModel.Kind.Person -> H2Icons.users
}

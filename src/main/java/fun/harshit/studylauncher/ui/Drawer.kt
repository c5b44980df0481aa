package `fun`.harshit.studylauncher.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Telephony
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsDialog
import `fun`.harshit.core.ds.DsField
import `fun`.harshit.core.ds.DsIconButton
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.DsListRow
import `fun`.harshit.core.ds.DsSearchField
import `fun`.harshit.core.ds.DsSheet
import `fun`.harshit.core.ds.dsPressable
import `fun`.harshit.core.ds.textHi
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.studylauncher.FamilyApps
import `fun`.harshit.studylauncher.data.AppInfo
import `fun`.harshit.studylauncher.data.Store
import androidx.compose.foundation.layout.width
import `fun`.harshit.studylauncher.Graph

/**
 * The Suite, Recent and All headers share colour, style and top padding. Change all three together
 * so the drawer sections stay uniform.
 */
private val lambda1: @Composable LazyGridItemScope.() -> Unit = { Text("Suite", color = textLo, style = Ds.type.secondary, modifier = Modifier.padding(top = Ds.space.xs)) }
private val lambda2: @Composable LazyGridItemScope.() -> Unit = { Text("Recent", color = textLo, style = Ds.type.secondary, modifier = Modifier.padding(top = Ds.space.xs)) }
private val lambda3: @Composable LazyGridItemScope.() -> Unit = {
            Text("All", color = textLo, style = Ds.type.secondary, modifier = Modifier.padding(top = Ds.space.xs))
        }

/**
 * The app drawer: a search box, then the suite's own apps, the recent ones and every visible app
 * by name (or by use, per the drawer sort), locked apps last and dimmed. Hidden apps stay out of
 * it and live in the vault at the bottom, opened on request. [onClose], when given, adds a close
 * button and runs after a search launch.
 */
@Composable
fun AppDrawer(
    apps: List<AppInfo>,
    store: Store,
    focus: FocusState,
    onLaunch: (AppInfo) -> Unit,
    onMenu: (AppInfo) -> Unit,
    onClose: (() -> Unit)?,
    modifier: Modifier = Modifier,
) {
    var query by rememberSaveable { mutableStateOf("") }
    val vault = rememberSaveable { mutableStateOf(false) }
    var askPin by remember { mutableStateOf(false) }
    val q = query.trim()
    val visible = remember(apps, store.hidden, store.banned, store.drawerSort, store.customLabels) {
        apps.filter { !store.isHidden(it.pkg) }.let {
            if (store.drawerSort == 1) it.sortedByDescending { a -> store.usageTotal(a.pkg) }
            else it.sortedBy { a -> shownName(a).lowercase() }
        }
    }
    val shown = if (q.isEmpty()) visible else visible.filter { shownName(it).contains(q, true) || it.pkg.contains(q, true) }
    val family = if (q.isEmpty()) shown.filter { a -> FamilyApps.list.any { it.pkg == a.pkg } } else emptyList()
    val recent = if (q.isEmpty()) store.recents.mapNotNull { p -> shown.firstOrNull { it.pkg == p } }.take(store.columns) else emptyList()
    val locked = shown.filter { focus.isLocked(it.pkg, store) }
    val open = shown.filter { it !in locked }
    val hiddenCount = apps.count { it.pkg in store.hidden }
    Column(modifier) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            DsSearchField(query, { query = it }, Modifier.weight(1f), placeholder = "Search apps", onSearch = {
                // Enter opens the first match, as the only one when the search narrowed it down.
                (open.firstOrNull() ?: locked.firstOrNull())?.let { app ->
                    onLaunch(app)
                    query = ""
                    onClose?.invoke()
                }
            })
            if (onClose != null) DsIconButton(onClose, "Close", tint = textLo, icon = DsIcons.close)
        }
        LazyVerticalGrid(
            columns = GridCells.Fixed(store.columns),
            modifier = Modifier.weight(1f).fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(Ds.space.xs),
        ) {
            if (family.isNotEmpty()) {
                item(key = "h-suite", span = { GridItemSpan(maxLineSpan) }, content = lambda1)
                items(family, key = { "f-" + it.pkg }) { app ->
                    AppTile(app, focus.isLocked(app.pkg, store), { onLaunch(app) }, { onMenu(app) }, Modifier.animateItem())
                }
            }
            if (recent.isNotEmpty()) {
                item(key = "h-recent", span = { GridItemSpan(maxLineSpan) }, content = lambda2)
                items(recent, key = { "r-" + it.pkg }) { app ->
                    AppTile(app, focus.isLocked(app.pkg, store), { onLaunch(app) }, { onMenu(app) }, Modifier.animateItem())
                }
            }
            if (family.isNotEmpty() || recent.isNotEmpty()) item(key = "h-all", span = { GridItemSpan(maxLineSpan) }, content = lambda3)
            items(open, key = { it.pkg }) { app ->
                AppTile(app, false, { onLaunch(app) }, { onMenu(app) }, Modifier.animateItem())
            }
            items(locked, key = { "l-" + it.pkg }) { app ->
                AppTile(app, true, { onLaunch(app) }, { onMenu(app) }, Modifier.animateItem())
            }
            if (shown.isEmpty() && q.isNotEmpty()) item(key = "none", span = { GridItemSpan(maxLineSpan) }) {
                Text("No app matches \"$q\"", color = textLo, style = Ds.type.secondary, modifier = Modifier.padding(Ds.space.l))
            }
        }
        if (hiddenCount > 0 && q.isEmpty()) {
            DsListRow(
                title = if (vault.value) "Close hidden apps" else "Hidden apps ($hiddenCount)",
                onClick = {
                    // With a vault PIN set, the hidden apps open only after it is entered.
                    if (vault.value || store.vaultHash.isEmpty()) vault.value = !vault.value else askPin = true
                },
            )
            if (vault.value) AppDrawerContent(apps, store, onLaunch, onMenu, vault)(this)
        }
    }
    if (askPin) {
        var pin by remember { mutableStateOf("") }
        var wrong by remember { mutableStateOf(false) }
        DsDialog("Hidden apps", { askPin = false }, "Open", {
            if (store.checkVaultPin(pin)) {
                askPin = false
                vault.value = true
            } else {
                wrong = true
            }
        }) {
            DsField(
                pin, { pin = it; wrong = false }, label = "PIN", singleLine = true,
                isError = wrong, supportingText = if (wrong) "Wrong PIN" else null, isSecure = true, numeric = true,
            )
        }
    }
}

/** A dock pin: an app, an action (act:...) standing for the phone's own app, or a web address. */
internal val Pin.isWeb: Boolean get() = key.startsWith("https://") || key.startsWith("http://")

/** Opens a web pin's address in the browser. */
internal fun openWebsite(ctx: Context, p: Pin) {
    runCatching { openUrl(ctx, p.key) }
}

/** The package an act: pin stands for on this phone, or null when nothing handles it. */
private fun actionPackage(ctx: Context, key: String): String? {
    val pm = ctx.packageManager
    val intent = when (key) {
        "act:call" -> Intent(Intent.ACTION_DIAL)
        "act:messages" -> return Telephony.Sms.getDefaultSmsPackage(ctx)
        "act:contacts" -> Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_CONTACTS)
        else -> return null
    }
    return runCatching { pm.resolveActivity(intent, 0)?.activityInfo?.packageName }.getOrNull()
}

/** The dock's pins, resolved against the installed apps; pins with nothing behind them drop out. */
internal fun resolvePins(ctx: Context, store: Store, apps: List<AppInfo>): List<Pin> =
    Pins.get(store).mapNotNull { key ->
        when {
            key.startsWith("http://") || key.startsWith("https://") ->
                Pin(key, Uri.parse(key).host ?: key, null, "🌐")
            key.startsWith("act:") -> {
                val app = actionPackage(ctx, key)?.let { p -> apps.firstOrNull { it.pkg == p } }
                app?.let { Pin(key, shownName(it), it, "") }
            }
            else -> apps.firstOrNull { it.pkg == key }?.let { Pin(key, shownName(it), it, "") }
        }
    }

/**
 * The dock: the pins in order and an all-apps tile. Tapping a pin opens it; long press gives the
 * app's menu or, for pins with no app menu, the dock menu (move, unpin).
 */
@Composable
fun PinnedRow(
    store: Store,
    apps: List<AppInfo>,
    focus: FocusState,
    onLaunch: ((AppInfo) -> Unit)?,
    onMenu: ((AppInfo) -> Unit)?,
    onDrawer: (() -> Unit)?,
) {
    val ctx = LocalContext.current
    val pins = remember(apps, Pins.version, store.customLabels) { resolvePins(ctx, store, apps) }
    val menu = remember { mutableStateOf(false) }
    LazyRow(
        Modifier.fillMaxWidth().padding(vertical = Ds.space.s),
        horizontalArrangement = Arrangement.spacedBy(Ds.space.s, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        items(pins.size, key = { pins[it].key }) { i ->
            PinnedRowItem(pins, store, onLaunch, ctx, onMenu, menu)(this, i)
        }
        if (onDrawer != null) item(key = "all-apps") { PinnedRowAllApps(store, onDrawer, menu)(this) }
    }
    // The dock menu: each pin with move and remove.
    if (menu.value) {
        DsSheet({ menu.value = false }) {
            Text("Dock", style = Ds.type.heading)
            pins.forEach { p ->
                Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    Text(p.label, Modifier.weight(1f), color = textHi, style = Ds.type.body, maxLines = 1)
                    DsIconButton({ Pins.move(store, p.key, -1) }, "Move ${p.label} left", tint = textLo, icon = DsIcons.chevronLeft)
                    DsIconButton({ Pins.move(store, p.key, 1) }, "Move ${p.label} right", tint = textLo, icon = DsIcons.chevronRight)
                    DsIconButton({ Pins.toggle(store, p.key) }, "Remove ${p.label} from the dock", tint = textLo, icon = DsIcons.close)
                }
            }
        }
    }
}

/** One dock pin: its app icon, or its emoji for a web pin, over its label. */
@Composable
internal fun PinTile(pin: Pin, store: Store, onClick: () -> Unit, onLongClick: () -> Unit) {
    val app = pin.app
    if (app != null) {
        AppTile(app, false, onClick, onLongClick)
    } else {
        Column(
            Modifier.dsPressable(onClick = onClick, shape = Ds.shape.medium, onLongClick = onLongClick).padding(vertical = Ds.space.s),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(pin.emoji, style = Ds.type.title, modifier = Modifier.size(store.iconSize.dp))
            Text(pin.label, color = textHi, style = Ds.type.secondary, maxLines = 1)
        }
    }
}

/** The dock's last tile: opens the app drawer; long press gives the dock menu. */
@Composable
internal fun AllAppsTile(store: Store, onDrawer: () -> Unit, onLongClick: () -> Unit) {
    Column(
        Modifier.dsPressable(onClick = onDrawer, shape = Ds.shape.medium, onLongClick = onLongClick)
            .padding(vertical = Ds.space.s),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        DsIconButton(onDrawer, "All apps", tint = textHi, icon = DsIcons.menu)
        Text("Apps", color = textHi, style = Ds.type.secondary, maxLines = 1)
    }
}

/** The label the launcher shows for an app: the user's own name for it, else its label. */
fun shownName(app: AppInfo): String = Graph.store.customLabels[app.pkg] ?: app.label

/** The same label as [shownName], for callers that read it off the app. */
@JvmName("shownNameOf")
fun AppInfo.shownName(): String = shownName(this)

/** One app in a grid: icon over its shown name; tap opens, long press gives its menu. */
@Composable
fun AppTile(app: AppInfo, locked: Boolean, onClick: () -> Unit, onLongClick: () -> Unit, modifier: Modifier = Modifier) {
    val store = Graph.store
    Column(
        modifier
            .dsPressable(
                onClick = onClick,
                shape = Ds.shape.medium,
                onLongClick = onLongClick,
            )
            .padding(vertical = Ds.space.s),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(Ds.space.xs),
    ) {
        if (!store.textMode) AppIcon(app, store.iconSize.dp, locked, true)
        IconLabel(
            shownName(app),
            Modifier.width(store.iconSize.dp + Ds.space.xl),
            color = if (locked) textLo else textHi,
            style = Ds.type.caption,
        )
    }
}

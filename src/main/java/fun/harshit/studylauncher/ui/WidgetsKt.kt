/*
 * Hosts Android app widgets inside a Compose tab and runs the flow for adding them. The picker
 * sheet lists installed widget providers grouped by app label and filtered by a search query.
 * Picking one allocates an id from the host and binds it, silently if allowed or through the
 * system bind screen. It then runs the provider's configure activity if it has one and finally
 * records the id in the Store. Stored ids are drawn as a grid or a swipeable stack, and removing
 * one frees the id in the host and drops it from the store.
 */
package `fun`.harshit.studylauncher.ui

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Intent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.graphics.drawable.toBitmap
import `fun`.harshit.core.ds.CardLine
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsAdaptiveGrid
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsEmpty
import `fun`.harshit.core.ds.DsIcon
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.DsListRow
import `fun`.harshit.core.ds.DsMenu
import `fun`.harshit.core.ds.DsMenuItem
import `fun`.harshit.core.ds.DsSearchField
import `fun`.harshit.core.ds.DsSheet
import `fun`.harshit.core.ds.cardBg
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.core.ds.warn
import `fun`.harshit.studylauncher.data.Store
import java.util.Locale
import java.util.TreeMap

/**
 * Widgets tab. A picker sheet with a search box at the top and the installed
 * widgets grouped by app.
 */
@Composable
internal fun WidgetsTab(store: Store) {
    val context = LocalContext.current
    // Remembered so every recomposition reuses the same host and manager instances.
    val host = remember { WidgetHosting.host(context) }
    val manager = remember { WidgetHosting.manager(context) }

    var picking by rememberSaveable { mutableStateOf(false) }
    var editing by rememberSaveable { mutableStateOf(false) }
    // -1 means no id is allocated. Unlike the provider and error below, this survives activity
    // recreation, which can happen while the bind or configure screen is in front.
    var pendingId by rememberSaveable { mutableIntStateOf(-1) }
    var pendingProvider by remember { mutableStateOf<ComponentName?>(null) }
    var pendingError by remember { mutableStateOf("") }

    // The host only listens while this tab is in composition. runCatching keeps a failing host
    // from crashing the screen.
    DisposableEffect(Unit) {
        runCatching { host.startListening() }
        onDispose { runCatching { host.stopListening() } }
    }

    // Takes the id as a parameter rather than reading pendingId, so the silent-bind path can pass
    // the fresh id directly.
    fun finish(id: Int) {
        store.addWidgetId(id)
        pendingId = -1
        pendingError = ""
    }

    // Releases the allocated id of a widget that was not added.
    fun discard() {
        // The guard keeps -1 from ever reaching deleteAppWidgetId.
        if (pendingId >= 0) runCatching { host.deleteAppWidgetId(pendingId) }
        pendingId = -1
    }

    // Only RESULT_OK keeps the widget. Back, cancel or any other code frees the allocated id and
    // shows a message.
    val configurator = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            finish(pendingId)
        } else {
            discard(); pendingError = "Widget setup was cancelled."
        }
    }

    // A provider with a configure activity must be configured before it is added. If launching
    // that activity throws, the widget is added unconfigured instead of being lost.
    fun afterBind(id: Int) {
        val info = manager.getAppWidgetInfo(id)
        if (info?.configure != null) {
            try {
                configurator.launch(
                    Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setComponent(info.configure)
                        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)
                )
            } catch (e: Exception) {
                finish(id)
            }
        } else {
            finish(id)
        }
    }

    // Needs both a successful result and a pending id. Anything else frees the id and reports the
    // refusal.
    val binder = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK && pendingId >= 0) afterBind(pendingId)
        else { discard(); pendingError = "Android didn't allow that widget." }
    }

    // The id is allocated and stored in pendingId before any binding, because both result
    // callbacks read pendingId to continue. bindAppWidgetIdIfAllowed returns true only when this
    // app may already bind widgets; otherwise the system bind screen asks the user.
    fun choose(info: AppWidgetProviderInfo) {
        picking = false
        val id = host.allocateAppWidgetId(); pendingId = id
        pendingProvider = info.provider
        if (manager.bindAppWidgetIdIfAllowed(id, info.provider)) afterBind(id)
        else {
            val intent = Intent(AppWidgetManager.ACTION_APPWIDGET_BIND).apply {
                putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)
                putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER, info.provider)
            }
            binder.launch(intent)
        }
    }

    Column(verticalArrangement = Arrangement.spacedBy(Ds.space.s)) {
        // Row of actions above the widgets.
        Row(horizontalArrangement = Arrangement.spacedBy(Ds.space.s), verticalAlignment = Alignment.CenterVertically) {
            Spacer(Modifier.weight(1f))
            // The menu appears only when there are widgets. The stack toggle is added only when
            // there are at least two, since one widget has nothing to page through.
            if (store.widgetIds.isNotEmpty()) {
                DsMenu(buildList {
                    add(DsMenuItem(if (editing) "Done editing" else "Edit widgets", { editing = !editing }))
                    if (store.widgetIds.size > 1) add(DsMenuItem(if (store.widgetStack) "Show as list" else "Show as stack", { store.changeWidgetStack(!store.widgetStack) }))
                })
            }
            DsButton("Add", { picking = true }, style = DsButtonStyle.Tonal, icon = DsIcons.add)
        }

        // The message stays until finish clears it on the next successful add.
        if (pendingError.isNotEmpty()) Text(pendingError, color = warn, style = Ds.type.secondary)

        if (store.widgetIds.isEmpty()) {
            Panel {
                DsEmpty(icon = "🧩", title = "No widgets yet", body = "Put any widget here: calendar, weather, music controls, notes. They come from the apps you already have installed.", actionLabel = "Add a widget", onAction = { picking = true })
            }
        }

        // Shared by the pager and the grid. A null provider info means the id no longer resolves
        // to an installed provider, so a removal row is shown instead of a view.
        val itemContent: @Composable (Int) -> Unit = { id ->
            val info = remember(id) { manager.getAppWidgetInfo(id) }
            if (info == null) {
                Panel {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text("This widget's app was removed.", modifier = Modifier.weight(1f), color = textLo, style = Ds.type.body)
                        DsButton("Remove", { host.deleteAppWidgetId(id); store.removeWidgetId(id) }, style = DsButtonStyle.Danger)
                    }
                }
            } else {
                // Size the host view to the widget's own minHeight, kept within 72..420 dp.
                val heightDp = with(LocalDensity.current) { info.minHeight.toDp() }.coerceIn(72.dp, 420.dp)
                // Removing here does the same as the removed-app button: it frees the id in the
                // host and drops it from the store.
                val askRemove = rememberConfirm("Remove this widget?", "It disappears from this screen. You can add it again later.", "Remove") {
                    host.deleteAppWidgetId(id); store.removeWidgetId(id)
                }
                Surface(shape = Ds.shape.large, color = cardBg) {
                    Column {
                        // The factory runs only when the view is first created. Height comes from
                        // heightDp above: a minHeight of 600 px at density 3 gives 200 dp, while
                        // 120 px at density 2 gives 60 dp, which is raised to 72 dp.
                        AndroidView(factory = { ctx ->
                            host.createView(ctx, id, info).also {
                                it.setAppWidget(id, info)
                            }
                        }, modifier = Modifier.fillMaxWidth().height(heightDp))
                        if (editing) DsButton("Remove this widget", { askRemove() }, style = DsButtonStyle.Danger)
                    }
                }
            }
        }

        // A single widget always uses the grid, even when stack mode is on.
        if (store.widgetStack && store.widgetIds.size > 1) {
            // Stack mode: pages, one widget at a time.
            val pagerState = rememberPagerState { store.widgetIds.size }
            HorizontalPager(pagerState, Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) { page ->
                itemContent(store.widgetIds[page])
            }
            // currentPage counts from zero, so the second of three pages reads "2 / 3".
            Text(
                "${pagerState.currentPage + 1} / ${store.widgetIds.size}  \u00b7  swipe sideways",
                color = textLo,
                style = Ds.type.caption.merge(Kit.tabular)
            )
        } else {
            // Columns are at least 240 dp wide and never more than three.
            DsAdaptiveGrid(store.widgetIds.size, minCell = 240.dp, maxColumns = 3, spacing = Ds.space.s) { i ->
                itemContent(store.widgetIds[i])
            }
        }
    }

    if (picking) {
        WidgetPicker(onDismiss = { picking = false }, onPick = { info -> choose(info) })
    }
}

// ── The picker sheet: search across apps and widgets, grouped by app. ──

@Composable
private fun WidgetPicker(onDismiss: () -> Unit, onPick: (AppWidgetProviderInfo) -> Unit) {
    val context = LocalContext.current
    val pm = context.packageManager
    var query by rememberSaveable { mutableStateOf("") }
    // Holds the labels of app groups the user has collapsed. It is not saveable, so collapsed
    // groups reopen after recreation.
    val folded = remember { mutableStateListOf<String>() }

    // Group providers by their app's label, sorted case-insensitively.
    val grouped = remember {
        val installed = WidgetHosting.manager(context).installedProviders
        // If the app info can't be loaded, the package name is used as the label. Apps that share
        // a label end up in one group.
        val byApp = installed.groupBy { runCatching { pm.getApplicationLabel(pm.getApplicationInfo(it.provider.packageName, 0)).toString() }.getOrDefault(it.provider.packageName) }
        // Orders case-insensitively, then exactly, so "alarm" sorts before "Clock" while "Clock"
        // and "clock" stay separate keys.
        TreeMap<String, List<AppWidgetProviderInfo>>(compareBy<String> { it.lowercase(Locale.ROOT) }.thenBy { it }).apply { putAll(byApp) }
    }
    // If the app label matches, all of its widgets are kept; otherwise only widgets whose own
    // label matches. Groups left empty are dropped. With query "cal", a whole "Calendar" group
    // stays, but from "Notes" only a widget labelled "Calendar notes" survives.
    val filtered = remember(query, grouped) {
        val q = query.trim().lowercase(Locale.ROOT)
        grouped.mapNotNull { (app, providers) ->
            val apps = if (q.isEmpty() || app.lowercase(Locale.ROOT).contains(q)) providers
            else providers.filter { it.loadLabel(pm).orEmpty().lowercase(Locale.ROOT).contains(q) }
            if (apps.isEmpty()) null else app to apps
        }
    }

    DsSheet(onDismiss = onDismiss) {
        Text("Choose a widget", modifier = Modifier.padding(bottom = Ds.space.s), style = Ds.type.heading)
        DsSearchField(query, { query = it }, modifier = Modifier.fillMaxWidth(), placeholder = "Search apps and widgets")
        // The empty message shows only when a search removes every group.
        if (filtered.isEmpty()) {
            Text("No widget matches \"$query\".", modifier = Modifier.padding(vertical = Ds.space.l), color = textLo, style = Ds.type.body)
        }
        LazyColumn(modifier = Modifier.heightIn(max = 480.dp).padding(top = Ds.space.s)) {
            for ((app, providers) in filtered) {
                // While searching every group stays open.
                val open = !(query.isBlank() && app in folded)
                // LazyColumn keys must be unique. The "h" prefix keeps header keys apart from the
                // provider keys below, which are flattened component names.
                item(key = "h$app") {
                    DsListRow(title = app, modifier = Modifier, subtitle = providers.size.plural("widget", "widgets"), trailing = {
                        DsIcon(if (open) DsIcons.chevronUp else DsIcons.chevronDown, null, tint = textLo)
                    }, onClick = { if (app in folded) folded.remove(app) else folded.add(app) })
                }
                // Collapsed groups emit only their header row.
                if (open) items(providers, key = { it.provider.flattenToString() }) { provider ->
                    // Show a preview image if the widget offers one.
                    val preview = remember(provider) {
                        // Any failure while loading or scaling the preview leaves preview null, so
                        // the row is drawn without an image. toBitmap scales every preview to
                        // 160×120 before it is clipped to 64×48 dp.
                        runCatching {
                            provider.loadPreviewImage(context, 0)?.toBitmap(160, 120)?.asImageBitmap()
                        }.getOrNull()
                    }
                    // Widgets without their own label fall back to the app's label.
                    val label = provider.loadLabel(pm) ?: app
                    // These are the provider's minimum width and height in pixels, shown raw
                    // without converting to dp.
                    val size = "${provider.minWidth}×${provider.minHeight}"
                    CardLine(title = label, subtitle = size, leading = {
                        if (preview != null) Image(preview, contentDescription = null, modifier = Modifier.size(64.dp, 48.dp).clip(Ds.shape.small))
                    }, onClick = { onPick(provider) })
                }
            }
        }
    }
}

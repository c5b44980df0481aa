package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import `fun`.harshit.studylauncher.data.PDash
import `fun`.harshit.studylauncher.data.PlotRange
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsDialog
import `fun`.harshit.core.ds.DsDropdown
import `fun`.harshit.core.ds.DsField
import `fun`.harshit.core.ds.DsSheet
import `fun`.harshit.core.ds.DsSnack
import `fun`.harshit.core.ds.LocalDsSnackbar
import `fun`.harshit.core.ds.rememberDsWindow
import `fun`.harshit.core.ds.rememberInWindowUndo
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.studylauncher.Graph
import `fun`.harshit.studylauncher.data.PDs
import `fun`.harshit.studylauncher.data.PPanel
import `fun`.harshit.studylauncher.data.PlotStore
import `fun`.harshit.studylauncher.data.PlotTypes
import android.webkit.WebView
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import `fun`.harshit.core.ds.DsMenuItem
import `fun`.harshit.core.ds.DsStat
import `fun`.harshit.core.ds.amber
import `fun`.harshit.core.ds.down
import `fun`.harshit.core.ds.textHi
import `fun`.harshit.core.ds.up
import `fun`.harshit.core.ds.violet
import `fun`.harshit.core.ds.warn
import `fun`.harshit.studylauncher.data.PData
import `fun`.harshit.studylauncher.data.PErr
import `fun`.harshit.studylauncher.data.PLine
import `fun`.harshit.studylauncher.data.PLogs
import `fun`.harshit.studylauncher.data.PSeries
import `fun`.harshit.studylauncher.data.PTable
import `fun`.harshit.studylauncher.data.PText
import `fun`.harshit.studylauncher.data.PlotEngine
import kotlinx.coroutines.delay
import java.text.DateFormat
import java.util.Date

/**
 * Dashboard picker, auto refresh, add panel, the dashboard menu and the time-range chips. The
 * first four presets are quick chips; the other presets and "Custom" sit in the overflow menu.
 */
@Composable
internal fun PlotToolbar(
    dashes: List<PDash>,
    selected: String,
    rangeKey: String,
    auto: Boolean,
    sourceCount: Int,
    onSelect: (String) -> Unit,
    onNewDash: () -> Unit,
    onRange: (String) -> Unit,
    onCustomRange: () -> Unit,
    onAuto: (Boolean) -> Unit,
    onAddPanel: () -> Unit,
    onRename: () -> Unit,
    onSources: () -> Unit,
    onImport: () -> Unit,
    onExport: () -> Unit,
    onFoldAll: (Boolean) -> Unit,
) {
    val quick = PlotRange.PRESETS.take(4)
    val more = PlotRange.PRESETS.drop(4) + "Custom"
    Column {
        PlotToolbarContent(
            dashes, selected, auto, rangeKey, quick, more, rangeKey !in quick, sourceCount,
            onSelect, onNewDash, onAuto, onRange, onCustomRange, onRename, onSources, onImport, onExport,
            onFoldAll, onAddPanel,
        )(this)
    }
}

/** Range used while neither the dashboard nor the saved default names one. */
private const val PLOT_DEFAULT_RANGE = "24h"

/**
 * The plot tab: the selected dashboard with its toolbar and panels, and the sheets and dialogs the
 * toolbar opens (data sources, JSON import/export, default range, dashboard name, panel editor).
 */
@Composable
fun PlotHome() {
    val ctx = LocalContext.current
    val snack = LocalDsSnackbar.current
    val store = Graph.store
    val dashes = remember { mutableStateOf(PlotStore.dashboards()) }
    val sources = remember { mutableStateOf(PlotStore.sources()) }
    val selId = remember { mutableStateOf(PlotStore.selected()) }
    val auto = remember { mutableStateOf(store.kvGet("plot_auto") != "off") }
    val showSources = remember { mutableStateOf(false) }
    val showJson = remember { mutableStateOf(false) }
    val customRange = remember { mutableStateOf(false) }
    val editing = remember { mutableStateOf<PPanel?>(null) }
    val showDash = remember { mutableStateOf(false) }
    val foldEpoch = remember { mutableIntStateOf(0) }
    val wide = rememberDsWindow().isWide

    // An unknown selection (first start, or a deleted dashboard) falls back to the first dashboard.
    val dash = dashes.value.firstOrNull { it.id == selId.value } ?: dashes.value.firstOrNull() ?: return
    val rangeKey = dash.range.ifBlank { store.kvGet("plot_range") ?: PLOT_DEFAULT_RANGE }
    val range = PlotRange.parse(rangeKey) ?: PlotRange.parse(PLOT_DEFAULT_RANGE)!!

    PlotHomeBody(
        dash, rangeKey, selId, store, showSources, showJson, ctx, snack, dashes, auto, sources,
        customRange, editing, showDash, foldEpoch, range, wide,
        { l -> saveDashes(dashes, l) },
        { d -> update(dashes, d) },
    )

    if (showDash.value) {
        val name = remember(dash.id) { mutableStateOf(dash.title) }
        DsDialog(
            "Dashboard",
            { showDash.value = false },
            "Save",
            {
                if (name.value.isNotBlank()) update(dashes, dash.copy(title = name.value.trim()))
                showDash.value = false
            },
        ) {
            PlotHomeDeleteLambda(dash, selId, snack, name, dashes, showDash)(this)
        }
    }

    if (customRange.value) {
        val txt = remember { mutableStateOf(dash.range) }
        val ok = PlotRange.parse(txt.value) != null
        DsDialog(
            "Time range",
            { customRange.value = false },
            "Apply",
            {
                if (ok) {
                    update(dashes, dash.copy(range = txt.value.trim()))
                    store.kvPut("plot_range", txt.value.trim())
                    customRange.value = false
                }
            },
        ) {
            PlotRangeField(txt, ok)
        }
    }

    if (showJson.value) {
        DsSheet({ showJson.value = false }) {
            JsonSheet(dash, ctx, snack, sources.value, { imported ->
                saveDashes(dashes, dashes.value + imported)
                // Import may have added data sources.
                sources.value = PlotStore.sources()
                selId.value = imported.id
                PlotStore.select(imported.id)
                snack.say("Imported \"${imported.title}\"")
            }, { showJson.value = false })
        }
    }

    if (showSources.value) {
        DsSheet({ showSources.value = false }) {
            SourcesSheet(sources.value, { l ->
                sources.value = l
                PlotStore.saveSources(l)
            }, { showSources.value = false })
        }
    }

    editing.value?.let { start ->
        DsSheet({ editing.value = null }) {
            PanelEditor(start, dash.panels.none { it.id == start.id }, sources.value, { editing.value = null }) { p ->
                val cur = dashes.value.firstOrNull { it.id == dash.id } ?: dash
                val panels = if (cur.panels.any { it.id == p.id }) cur.panels.map { if (it.id == p.id) p else it }
                else cur.panels + p
                update(dashes, cur.copy(panels = panels))
                editing.value = null
            }
        }
    }
}

/** Copies [text] to the clipboard and says [msg]. */
internal fun copy(ctx: Context, snack: DsSnack, text: String, msg: String) {
    ctx.getSystemService(ClipboardManager::class.java)!!.setPrimaryClip(ClipData.newPlainText("plot", text))
    snack.say(msg)
}

/** The saved panel the editor fields make up: [start] with every field read from the editor. */
internal fun PanelEditorDraft(
    start: PPanel,
    title: MutableState<String>,
    type: MutableState<String>,
    ds: MutableState<String>,
    query: MutableState<String>,
    path: MutableState<String>,
    x: MutableState<String>,
    y: MutableState<String>,
    unit: MutableState<String>,
    min: MutableState<String>,
    max: MutableState<String>,
    th: MutableState<String>,
    refresh: MutableState<String>,
    size: androidx.compose.runtime.MutableIntState,
    tpl: MutableState<String>,
    panelRange: MutableState<String>,
): PPanel = start.copy(
    title = title.value.trim().ifEmpty { start.title },
    type = type.value,
    ds = ds.value,
    query = query.value.trim(),
    path = path.value.trim(),
    x = x.value.trim(),
    y = y.value.trim(),
    unit = unit.value.trim(),
    min = min.value.trim(),
    max = max.value.trim(),
    thresholds = th.value.trim(),
    refresh = refresh.value.toIntOrNull() ?: start.refresh,
    size = size.intValue,
    tpl = tpl.value,
    range = panelRange.value.trim().takeIf { PlotRange.parse(it) != null } ?: "",
)

/** The panel editor sheet: every field of [start], with Save handing the edited panel to [onSave]. */
@Composable
internal fun ColumnScope.PanelEditor(
    start: PPanel,
    isNew: Boolean,
    sources: List<PDs>,
    onClose: () -> Unit,
    onSave: (PPanel) -> Unit,
) {
    val scope = rememberCoroutineScope()
    val title = remember(start) { mutableStateOf(start.title) }
    val type = remember(start) { mutableStateOf(start.type) }
    val ds = remember(start) { mutableStateOf(start.ds) }
    val query = remember(start) { mutableStateOf(start.query) }
    val tpl = remember(start) { mutableStateOf(start.tpl) }
    val path = remember(start) { mutableStateOf(start.path) }
    val x = remember(start) { mutableStateOf(start.x) }
    val y = remember(start) { mutableStateOf(start.y) }
    val unit = remember(start) { mutableStateOf(start.unit) }
    val min = remember(start) { mutableStateOf(start.min) }
    val max = remember(start) { mutableStateOf(start.max) }
    val th = remember(start) { mutableStateOf(start.thresholds) }
    val refresh = remember(start) { mutableStateOf(start.refresh.toString()) }
    val size = remember(start) { mutableIntStateOf(start.size) }
    val panelRange = remember(start) { mutableStateOf(start.range) }
    val preview = remember(start) { mutableStateOf<String?>(null) }
    val dsType = sources.firstOrNull { it.id == ds.value }?.type
    val kbD = KeyboardOptions(keyboardType = KeyboardType.Decimal)
    with(
        PanelEditorContent(
            isNew, sources, dsType, scope, start, title, type, ds, query, tpl, path, x, y, unit, min, max,
            th, refresh, size, panelRange, preview, kbD, onClose, onSave,
        )
    ) { content() }
    preview.value?.let { text ->
        Text(
            text,
            Modifier.fillMaxWidth().heightIn(max = 220.dp).verticalScroll(rememberScrollState()).padding(top = Ds.space.s),
            color = textLo,
            style = Ds.type.caption.copy(fontFamily = FontFamily.Monospace),
        )
    }
}

/** The data sources sheet: each source with its menu, and a form to add or edit one. */
@Composable
internal fun ColumnScope.SourcesSheet(sources: List<PDs>, onChange: (List<PDs>) -> Unit, onClose: () -> Unit) {
    val scope = rememberCoroutineScope()
    val undo = rememberInWindowUndo()
    val preview = remember { mutableStateOf("") }
    val adding = remember { mutableStateOf<PDs?>(null) }
    Text("Data sources", style = Ds.type.title, modifier = Modifier.padding(bottom = Ds.space.m))
    Column(
        Modifier.weight(1f, fill = false).verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(Ds.space.s),
    ) {
        for (s in sources) {
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    Text(s.name.ifBlank { PlotTypes.sourceLabel(s.type) }, style = Ds.type.label)
                    Text(PlotTypes.sourceLabel(s.type), color = textLo, style = Ds.type.caption)
                }
                SourcesMenuContent(scope, s, onChange, sources, undo, preview, adding)()
            }
        }
        undo.Bar()
        val edit = adding.value
        if (edit != null) {
            PlotSourceForm(edit, { saved ->
                onChange(if (sources.any { it.id == saved.id }) sources.map { if (it.id == saved.id) saved else it } else sources + saved)
                adding.value = null
            }, { adding.value = null })
        }
        if (preview.value.isNotEmpty()) {
            Text(
                preview.value,
                Modifier.fillMaxWidth().heightIn(max = 220.dp).verticalScroll(rememberScrollState()),
                color = textLo,
                style = Ds.type.caption.copy(fontFamily = FontFamily.Monospace),
            )
        }
    }
    Row(
        Modifier.fillMaxWidth().padding(top = Ds.space.m),
        horizontalArrangement = Arrangement.spacedBy(Ds.space.s, Alignment.End),
    ) {
        if (adding.value == null) {
            DsButton("Add source", { adding.value = PDs(PlotStore.newId(), "", "http") }, style = DsButtonStyle.Tonal)
        }
        DsButton("Close", onClose, style = DsButtonStyle.Ghost)
    }
}

/** Name, type, URL and headers of one source; Save hands the edited source on. */
@Composable
private fun PlotSourceForm(start: PDs, onSave: (PDs) -> Unit, onCancel: () -> Unit) {
    val name = remember(start) { mutableStateOf(start.name) }
    val type = remember(start) { mutableStateOf(start.type) }
    val url = remember(start) { mutableStateOf(start.url) }
    val headers = remember(start) { mutableStateOf(start.headers) }
    Column(verticalArrangement = Arrangement.spacedBy(Ds.space.s)) {
        DsField(name.value, { name.value = it.take(40) }, Modifier.fillMaxWidth(), "Name", singleLine = true)
        DsDropdown(
            "Type", type.value, PlotTypes.SOURCES.map { it.first }, { type.value = it }, Modifier.fillMaxWidth(),
            { PlotTypes.sourceLabel(it) },
        )
        if (type.value in setOf("http", "csv", "prom")) {
            DsField(url.value, { url.value = it.take(400) }, Modifier.fillMaxWidth(), "URL", singleLine = true)
            DsField(headers.value, { headers.value = it.take(400) }, Modifier.fillMaxWidth(), "Headers, one Name: value a line", minLines = 1, maxLines = 4)
        }
        Row(horizontalArrangement = Arrangement.spacedBy(Ds.space.s)) {
            DsButton("Save source", { onSave(PDs(start.id, name.value.trim(), type.value, url.value.trim(), headers.value.trim())) })
            DsButton("Cancel", onCancel, style = DsButtonStyle.Ghost)
        }
    }
}

/**
 * One panel of a dashboard: header with fold and menu, and the body drawn from the panel's data,
 * loaded from [ds] over the panel's own range (or [range]) and reloaded every refresh interval
 * while [auto] is on. Tapping the header opens the panel full screen.
 */
@Composable
internal fun PlotPanelCard(
    panel: PPanel,
    ds: PDs?,
    dashId: String,
    foldEpoch: Int,
    range: Long,
    auto: Boolean,
    first: Boolean,
    last: Boolean,
    onEdit: () -> Unit,
    onDuplicate: () -> Unit,
    onUp: () -> Unit,
    onDown: () -> Unit,
    onDelete: () -> Unit,
) {
    val store = Graph.store
    val foldKey = "plot_fold_${dashId}_${panel.id}"
    // Re-read whenever fold-all bumps the epoch.
    val foldState = remember(foldKey, foldEpoch) { mutableStateOf(store.kvGet(foldKey) == "1") }
    val folded = foldState.value
    val chevron = animateFloatAsState(if (folded) -90f else 0f, label = "plot-fold")
    val full = remember { mutableStateOf(false) }
    val data = remember(panel, ds) { mutableStateOf<PData?>(null) }
    val tick = remember { mutableIntStateOf(0) }
    val updated = remember { mutableStateOf(0L) }
    val rangeMs = PlotRange.parse(panel.range) ?: range

    LaunchedEffect(panel, ds, rangeMs, auto, folded || full.value, tick.intValue) {
        if (folded && !full.value) return@LaunchedEffect
        while (true) {
            data.value = when {
                panel.type == "embed" -> PText(panel.query)
                ds == null -> PErr("Pick a data source for this panel.")
                else -> PlotEngine.run(panel, ds, rangeMs)
            }
            updated.value = System.currentTimeMillis()
            if (!auto || panel.type == "embed") break
            delay(panel.refresh.coerceAtLeast(1) * 1000L)
        }
    }

    val menu = buildList {
        add(DsMenuItem("Edit", onEdit))
        add(DsMenuItem("Duplicate", onDuplicate))
        if (!first) add(DsMenuItem("Move up", onUp))
        if (!last) add(DsMenuItem("Move down", onDown))
        add(DsMenuItem("Refresh", { tick.intValue = tick.intValue + 1 }))
        add(DsMenuItem("Delete", onDelete, true))
    }
    val upd = updated.value.takeIf { it > 0L }?.let { "Updated " + DateFormat.getTimeInstance(DateFormat.SHORT).format(Date(it)) }
    val note = listOfNotNull(
        panel.range.takeIf { it.isNotBlank() },
        if (auto && panel.type != "embed") "every ${panel.refresh}s" else null,
    ).joinToString(" · ")
    // Heights for sizes 1..3.
    val h = when (panel.size) { 3 -> 420f; 2 -> 300f; else -> 200f }

    Panel {
        PlotPanelCardContent(panel, note, folded, full, foldState, store, foldKey, menu, chevron, h, onEdit, data, tick)(this)
    }

    if (full.value) {
        Dialog({ full.value = false }, DialogProperties(usePlatformDefaultWidth = false)) {
            Panel(Modifier.fillMaxWidth().padding(Ds.space.s)) {
                Row(verticalAlignment = androidx.compose.ui.Alignment.CenterVertically) {
                    Text(panel.title, Modifier.weight(1f), style = Ds.type.title, maxLines = 1, overflow = TextOverflow.Ellipsis)
                    PlotPanelCardMenu(menu, tick)(this)
                }
                PlotPanelCardNarrowBody(upd, panel, onEdit, data, tick)()
                DsButton("Close", { full.value = false }, style = DsButtonStyle.Ghost)
            }
        }
    }
}

/** The drawing of one panel's data, [h] dp tall, by the panel's type. */
@Composable
internal fun PanelBody(panel: PPanel, data: PData?, h: Float, onEdit: () -> Unit, onRefresh: () -> Unit) {
    val height = h.dp
    val type = panel.type
    when {
        data == null -> LambdaLoadingSkeleton()
        data is PErr -> Column(verticalArrangement = Arrangement.spacedBy(Ds.space.s)) {
            PlotMsg(data.msg.ifBlank { "No data." })
            Row(horizontalArrangement = Arrangement.spacedBy(Ds.space.s)) {
                DsButton("Retry", onRefresh, style = DsButtonStyle.Tonal)
                DsButton("Edit panel", onEdit, style = DsButtonStyle.Ghost)
            }
        }
        type == "embed" -> PlotEmbed(panel.query, height)
        data is PText -> Text(data.text, color = textHi, style = Ds.type.body)
        data is PLogs -> PlotLogs(data, height)
        VIZ_B.any { it.first == type } -> PlotVizB(panel, data, height)
        VIZ_A.any { it.first == type } -> PlotVizA(panel, data, height)
        data is PTable -> PlotTable(data, height)
        data is PSeries -> PlotSeriesBody(panel, data, height)
    }
}

/** Threshold steps "0:green,70:amber,85:red" as (value, colour), in ascending order. */
internal fun plotThresholds(s: String): List<Pair<Double, Color>> = s.split(',').mapNotNull { part ->
    val (v, c) = part.split(':').map { it.trim() }.takeIf { it.size == 2 } ?: return@mapNotNull null
    val color = when (c.lowercase()) {
        "green", "mint" -> up
        "red" -> down
        "amber" -> amber
        "violet" -> violet
        else -> return@mapNotNull null
    }
    v.toDoubleOrNull()?.let { it to color }
}.sortedBy { it.first }

@Composable
private fun PlotSeriesBody(panel: PPanel, data: PSeries, height: Dp) {
    val cats = plotCategories(data)
    val th = plotThresholds(panel.thresholds)
    when (panel.type) {
        "stat" -> Row(horizontalArrangement = Arrangement.spacedBy(Ds.space.l)) {
            for ((name, v) in cats.take(4)) {
                DsStat(vizBFmt(v, panel.unit), plotWords(name), color = th.lastOrNull { v >= it.first }?.second ?: textHi)
            }
        }
        "gauge" -> {
            val lo = panel.min.toDoubleOrNull() ?: 0.0
            val hi = panel.max.toDoubleOrNull() ?: 100.0
            BarList(cats.take(6).map { (n, v) -> Triple(plotWords(n), (v - lo).coerceAtLeast(0.0), vizBFmt(v, panel.unit)) }, hi - lo)
        }
        "bars", "rank" -> Column(Modifier.heightIn(max = height).verticalScroll(rememberScrollState())) {
            val items = if (panel.type == "rank") cats.sortedByDescending { it.second } else cats
            BarList(items.take(40).map { (n, v) -> Triple(plotWords(n), v, vizBFmt(v, panel.unit)) })
        }
        "pie" -> DonutChart(
            cats.filter { it.second > 0.0 }.take(8).mapIndexed { i, (n, v) -> Triple(plotWords(n), v, VIZ_COLORS[i % VIZ_COLORS.size]) },
            panel.unit,
        )
        "table" -> PlotTable(
            PTable(listOf("") + data.lines.map { it.name }, (data.lines.firstOrNull()?.xs?.indices ?: IntRange.EMPTY).map { i ->
                listOf(data.lines.first().xs[i].let { if (data.timed) DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(Date(it.toLong())) else vizBFmt(it, "") }) +
                    data.lines.map { l -> l.ys.getOrNull(i)?.let { vizBFmt(it, panel.unit) } ?: "" }
            }),
            height,
        )
        else -> SeriesChart(
            plotLines(data), data.timed, false, panel.unit,
            panel.min.toDoubleOrNull(), panel.max.toDoubleOrNull(), th, height.value.toInt(),
        )
    }
}

/**
 * A line chart of [lines] over [h] dp: time on x when [timed] (else the x values as they are),
 * one colour per line (piled on each other when [stacked]), with [min]/[max] fixing the y range
 * and [thresholds] drawn as guides. Pinch zooms into the latest part, a tap or drag puts a cursor
 * whose values show below, a double tap resets.
 */
@Composable
internal fun SeriesChart(
    lines: List<PLine>,
    timed: Boolean,
    stacked: Boolean,
    unit: String,
    min: Double?,
    max: Double?,
    thresholds: List<Pair<Double, Color>>,
    h: Int,
) {
    if (lines.isEmpty()) {
        PlotMsg("No data.")
        return
    }
    val shown = remember(lines, stacked) {
        if (!stacked) lines else {
            var acc: DoubleArray? = null
            lines.map { l ->
                val base = acc
                val ys = DoubleArray(l.ys.size) { k -> l.ys[k] + (base?.getOrNull(k)?.takeIf { !it.isNaN() } ?: 0.0) }
                acc = ys
                PLine(l.name, l.xs, ys, l.labels)
            }
        }
    }
    val zoom = remember { mutableFloatStateOf(1f) }
    val selected = remember(lines) { mutableStateOf<Double?>(null) }
    val x0 = remember { kotlin.jvm.internal.Ref.ObjectRef<Double>().apply { element = 0.0 } }
    val x1 = remember { kotlin.jvm.internal.Ref.ObjectRef<Double>().apply { element = 1.0 } }
    val measurer = rememberTextMeasurer()
    val style = Ds.type.caption.copy(color = textLo)
    Column {
        Canvas(
            Modifier.fillMaxWidth().height(h.dp)
                .pointerInput(lines) {
                    detectTransformGestures { _, _, z, _ -> zoom.floatValue = (zoom.floatValue * z).coerceIn(1f, 20f) }
                }
                .pointerInput(lines) {
                    val padL = SERIES_PAD_L.toPx()
                    fun xAt(px: Float) = x0.element + ((px - padL) / (size.width - padL)).coerceIn(0f, 1f) * (x1.element - x0.element)
                    detectTapGestures(
                        onDoubleTap = { zoom.floatValue = 1f; selected.value = null },
                        onTap = { selected.value = xAt(it.x) },
                    )
                },
        ) {
            PlotInvoker(
                x0, x1, measurer, style, min != null || max != null, min ?: Double.NaN, max ?: Double.NaN,
                shown, ArrayList(thresholds), unit, timed, zoom, selected,
            )(this)
        }
        val sel = selected.value
        if (sel != null) {
            val at = if (timed) DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(Date(sel.toLong())) else vizBFmt(sel, "")
            Text(
                at + "  " + lines.joinToString("  ") { l ->
                    val k = l.xs.indexOfLast { it <= sel }
                    plotWords(l.name) + " " + (l.ys.getOrNull(k)?.takeIf { !it.isNaN() }?.let { vizBFmt(it, unit) } ?: "-")
                },
                color = textHi,
                style = Ds.type.caption,
            )
        } else if (lines.size > 1) {
            Row(horizontalArrangement = Arrangement.spacedBy(Ds.space.m)) {
                for ((i, l) in lines.withIndex()) LegendDot(VIZ_COLORS[i % VIZ_COLORS.size], plotWords(l.name))
            }
        }
        val v = lines.firstOrNull()?.ys?.lastOrNull { !it.isNaN() }
        val c = v?.let { x -> thresholds.lastOrNull { x >= it.first }?.second }
        if (v != null && c != null) Text("Now " + vizBFmt(v, unit), color = c, style = Ds.type.caption)
    }
}

@Composable
private fun PlotTable(data: PTable, height: Dp) {
    Column(Modifier.heightIn(max = height).verticalScroll(rememberScrollState()).horizontalScroll(rememberScrollState())) {
        Row {
            for (c in data.cols) Text(c, Modifier.width(110.dp).padding(end = Ds.space.s), color = textLo, style = Ds.type.label, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
        for (r in data.rows.take(500)) {
            Row(Modifier.padding(vertical = 2.dp)) {
                for (i in data.cols.indices) Text(r.getOrNull(i).orEmpty(), Modifier.width(110.dp).padding(end = Ds.space.s), color = textHi, style = Ds.type.caption, maxLines = 2, overflow = TextOverflow.Ellipsis)
            }
        }
    }
}

@Composable
private fun PlotLogs(data: PLogs, height: Dp) {
    val level = remember { mutableStateOf("all") }
    Column {
        PlotLogsLevelRow(level)
        val fmt = remember { DateFormat.getTimeInstance(DateFormat.MEDIUM) }
        val shown = data.lines.filter { level.value == "all" || it.level.equals(level.value, ignoreCase = true) }
        Column(Modifier.heightIn(max = height).verticalScroll(rememberScrollState())) {
            for (l in shown.takeLast(400).asReversed()) {
                val c = when (l.level.lowercase()) { "error" -> down; "warn" -> warn; "debug" -> textLo; else -> textHi }
                Text(
                    (if (l.t > 0L) fmt.format(Date(l.t)) + "  " else "") + l.msg,
                    color = c,
                    style = Ds.type.caption.copy(fontFamily = FontFamily.Monospace),
                )
            }
            if (shown.isEmpty()) PlotMsg("No log lines.")
        }
    }
}

@Composable
private fun PlotEmbed(url: String, height: Dp) {
    if (url.isBlank()) {
        PlotMsg("Put a panel URL in the query.")
        return
    }
    AndroidView(
        factory = { c -> WebView(c).apply { settings.javaScriptEnabled = true; loadUrl(url) } },
        modifier = Modifier.fillMaxWidth().height(height),
        update = { if (it.url != url) it.loadUrl(url) },
    )
}

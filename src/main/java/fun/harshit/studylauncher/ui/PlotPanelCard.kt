package `fun`.harshit.studylauncher.ui

import android.webkit.WebView
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsMenuItem
import `fun`.harshit.core.ds.DsStat
import `fun`.harshit.core.ds.amber
import `fun`.harshit.core.ds.down
import `fun`.harshit.core.ds.textHi
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.core.ds.up
import `fun`.harshit.core.ds.violet
import `fun`.harshit.core.ds.warn
import `fun`.harshit.studylauncher.Graph
import `fun`.harshit.studylauncher.data.PData
import `fun`.harshit.studylauncher.data.PDs
import `fun`.harshit.studylauncher.data.PErr
import `fun`.harshit.studylauncher.data.PLine
import `fun`.harshit.studylauncher.data.PLogs
import `fun`.harshit.studylauncher.data.PPanel
import `fun`.harshit.studylauncher.data.PSeries
import `fun`.harshit.studylauncher.data.PTable
import `fun`.harshit.studylauncher.data.PText
import `fun`.harshit.studylauncher.data.PlotEngine
import `fun`.harshit.studylauncher.data.PlotRange
import kotlinx.coroutines.delay
import java.text.DateFormat
import java.util.Date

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
 * one colour per line, with [min]/[max] fixing the y range and [thresholds] drawn as guides.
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
    val series = lines.mapIndexed { i, l ->
        val pts = l.xs.indices.filter { it < l.ys.size && !l.ys[it].isNaN() }.map { (if (timed) l.xs[it] else l.xs[it]).toLong() to l.ys[it] }
        Triple(plotWords(l.name) + if (unit.isNotEmpty()) " ($unit)" else "", pts, VIZ_COLORS[i % VIZ_COLORS.size])
    }
    Column {
        MultiLineTrend(series, h.dp)
        val last = lines.mapNotNull { l -> l.ys.lastOrNull { !it.isNaN() } }
        if (min != null || max != null || thresholds.isNotEmpty()) {
            val v = last.firstOrNull()
            val c = v?.let { x -> thresholds.lastOrNull { x >= it.first }?.second }
            if (v != null && c != null) Text("Now " + vizBFmt(v, unit), color = c, style = Ds.type.caption)
        }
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

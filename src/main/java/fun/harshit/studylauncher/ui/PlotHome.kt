package `fun`.harshit.studylauncher.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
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
import `fun`.harshit.studylauncher.data.PDash
import `fun`.harshit.studylauncher.data.PDs
import `fun`.harshit.studylauncher.data.PPanel
import `fun`.harshit.studylauncher.data.PlotRange
import `fun`.harshit.studylauncher.data.PlotStore
import `fun`.harshit.studylauncher.data.PlotTypes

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
            PlotJsonSheet(dash, ctx, snack, sources.value, { imported ->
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
            PlotSourcesSheet(sources.value, { l ->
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
internal fun ColumnScope.PlotSourcesSheet(sources: List<PDs>, onChange: (List<PDs>) -> Unit, onClose: () -> Unit) {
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

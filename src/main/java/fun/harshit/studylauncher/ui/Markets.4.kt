package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsChipRow
import `fun`.harshit.core.ds.DsSheet
import `fun`.harshit.core.ds.DsSlideContent
import `fun`.harshit.core.ds.accent
import `fun`.harshit.core.ds.hairline
import `fun`.harshit.core.ds.rememberInWindowUndo
import `fun`.harshit.core.ds.textHi
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.studylauncher.data.Inst
import `fun`.harshit.studylauncher.data.Pane
import `fun`.harshit.studylauncher.data.ServerIndicators
import `fun`.harshit.studylauncher.data.SrvInd
import kotlin.math.abs
import kotlin.math.roundToInt
import kotlinx.coroutines.CancellationException

@Composable
private fun IndicatorManager(
    list: List<Inst>, onChange: (List<Inst>) -> Unit, onClose: () -> Unit
) {
    val undo = rememberInWindowUndo()
    var mode by remember { mutableStateOf("list") } // list | add | edit
    var editIdx by remember { mutableIntStateOf(-1) }
    var draft by remember { mutableStateOf(listOf<String>()) }
    var query by remember { mutableStateOf("") }
    // Source filter of the add page; the server catalog is fetched lazily the first time
    // the server source is selected.
    var src by remember { mutableStateOf("built") } // built | server
    var srvList by remember { mutableStateOf<List<SrvInd>?>(null) }
    var srvErr by remember { mutableStateOf<String?>(null) }
    LaunchedEffect(src) {
        if (src == "server" && srvList == null) {
            // A cancellation is rethrown so that leaving the server source or closing the sheet
            // stops the fetch instead of showing it as an error. On failure srvList stays null, so
            // selecting the server source again retries.
            try { srvList = ServerIndicators.catalog(); srvErr = null }
            catch (e: Exception) { if (e is CancellationException) throw e; srvErr = e.message ?: "Couldn't reach the server" }
        }
    }

    // whole numbers are shown without a trailing ".0"
    fun fmt(d: Double): String {
        // Values outside the Long range or NaN don't survive the round trip, so they keep the
        // Double text. For example 14.0 shows as "14" and 2.5 stays "2.5".
        val l = d.toLong()
        return if (d == l.toDouble()) l.toString() else d.toString()
    }

    fun startEdit(index: Int, insts: List<Inst>) {
        editIdx = index; draft = insts[index].params.map { fmt(it) }; mode = "edit"
    }

    // unparsable or non-positive fields fall back to the indicator's defaults
    fun saveEdit() {
        val inst = list.getOrNull(editIdx)
        val info = inst?.let { editInfo(it) }
        if (inst != null && info != null) {
            // Each field falls back on its own. For example, defaults [12, 26, 9] with draft
            // ["14", "-3"] give [14, 26, 9]; "0", blank text and missing fields all take the
            // default.
            val np = info.pDefaults.mapIndexed { i, d -> val s = draft.getOrNull(i); s?.toDoubleOrNull()?.takeIf { x -> x > 0 } ?: d }
            // Only the instance at editIdx is replaced, keeping its type; every other entry passes
            // through unchanged.
            val o = list.mapIndexed { i, ins -> if (i == editIdx) Inst(ins.type, np) else ins }
            onChange(o)
        }
        // The sheet returns to the list even when the instance no longer exists and nothing was
        // saved.
        mode = "list"
    }

    DsSheet(onClose) {
        val title = when (mode) { "add" -> "Add an indicator"; "edit" -> "Settings"; else -> "Indicators (${list.size})" }
        Text(title, style = Ds.type.title, modifier = Modifier.padding(bottom = Ds.space.s))
        // Any mode other than list or add maps to the edit page.
        DsSlideContent(when (mode) { "list" -> 0; "add" -> 1; else -> 2 }) { page ->
            when (page) {
                0 -> Column {
                    val zoo = remember(list) { zooPanes(list) }
                    if (zoo.isEmpty()) Text("No indicators yet", color = textLo, style = Ds.type.body)
                    // The row index is also used as an index into list, so zooPanes must yield one
                    // title per Inst in the same order.
                    zoo.forEachIndexed { i, t ->
                        val canEdit = editInfo(list[i]) != null
                        Row(Modifier.fillMaxWidth().padding(vertical = Ds.space.xs), verticalAlignment = Alignment.CenterVertically) {
                            Box(Modifier.size(10.dp).dsCircle().background(accent)); Spacer(Modifier.width(Ds.space.m))
                            Text(t, modifier = Modifier.weight(1f), color = textHi, style = Ds.type.bodyStrong)
                            // gear opens the parameter editor
                            if (canEdit) Box(Modifier.padding(Ds.space.s)
                                .dsHoverable { startEdit(i, list) }) { Icon(i3lib.iconOf("settings"), "edit", Modifier.size(18.dp), textLo) }
                            Spacer(Modifier.width(Ds.space.xs))
                            // remove instance `i`, undoable through the undo bar
                            Box(Modifier.padding(Ds.space.s)
                                .dsHoverable { undo.swipe("indicator", { onChange(list.filterIndexed { k, _ -> k != i }) }) {} }) { Icon(i3lib.iconOf("close"), "remove", Modifier.size(18.dp), textLo) }
                        }
                    }
                    Spacer(Modifier.height(10.dp))
                    // Opening the add page always starts on the built-in source with an empty
                    // search.
                    Button(onClick = { mode = "add"; query = ""; src = "built" }, modifier = Modifier.fillMaxWidth(), shape = Ds.radius.m) { Text("Add indicator", maxLines = 1, overflow = TextOverflow.Ellipsis) }
                }
                1 -> Column {
                    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                        Box(Modifier.padding(Ds.space.xs).dsHoverable { mode = "list" }) { Icon(i3lib.iconOf("back"), "back", Modifier.size(18.dp), textHi) }
                        Spacer(Modifier.width(Ds.space.xs))
                        Text("Choose an indicator", modifier = Modifier.weight(1f), style = Ds.type.bodyStrong)
                    }
                    Spacer(Modifier.height(Ds.space.m))
                    // source: built-in vs server-hosted
                    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(Ds.space.xs)) {
                        listOf("built" to "Built-in", "server" to "From server").forEach { (k, label) ->
                            val sel = src == k
                            Box(Modifier.dsCircle().border(Ds.radius.level, if (sel) accent else hairline, Ds.radius.m).dsHoverable(Ds.motion.press) { src = k; query = "" }.padding(horizontal = Ds.space.m, vertical = Ds.space.s)) {
                                Text(label, color = if (sel) accent else textHi, style = Ds.type.caption)
                            }
                        }
                    }
                    Spacer(Modifier.height(Ds.space.s))
                    val srvLoaded = src == "server"
                    FilterField("Search indicators", query, { query = it }, Modifier.fillMaxWidth())
                    Spacer(Modifier.height(10.dp))
                    if (srvLoaded) {
                        // server-hosted list, filtered by the search query
                        if (srvErr != null) Text("Couldn’t reach the server ($srvErr). Built-in indicators still work on-device.", color = textLo, style = Ds.type.caption)
                        val sq = query.trim().lowercase()
                        // The query matches name, label or group, ignoring case and surrounding
                        // spaces; an empty query keeps everything.
                        val srvF = (srvList ?: emptyList()).filter { sq.isEmpty() || it.name.lowercase().contains(sq) || it.label.lowercase().contains(sq) || it.group.lowercase().contains(sq) }
                        // The loading text shows only while there is neither a result nor an
                        // error.
                        if (srvList == null && srvErr == null) Text("Fetching from the server…", color = textLo, style = Ds.type.caption, modifier = Modifier.padding(Ds.space.m))
                        srvF.forEach { SIndicatorRow(it) }
                        if (srvList != null && srvF.isEmpty()) Text("Nothing on the server matches", color = textLo, style = Ds.type.caption)
                    } else {
                        val q0 = query.trim().lowercase()
                        // This is grouped once for the life of this composable. groupBy keeps
                        // groups in first-seen order and items in catalog order.
                        val g = remember { catalog.ordered.groupBy { it.group }.toList() }
                        g.forEach { (group, group0) ->
                            val rows = group0.filter { q0.isEmpty() || it.label.lowercase().contains(q0) || group.lowercase().contains(q0) }
                            if (rows.isNotEmpty()) {
                                Text(group.uppercase(), color = textLo, style = Ds.type.micro, modifier = Modifier.padding(top = Ds.space.s, bottom = Ds.space.xs))
                                // Picking adds a new instance with default parameters and returns
                                // to the list. The same indicator can be added more than once.
                                rows.forEach { s ->
                                    Row(Modifier.fillMaxWidth().padding(vertical = 3.dp).dsHoverable { onChange(list + Inst(s.id, s.pDefaults)); mode = "list"; query = "" }.padding(Ds.space.s), verticalAlignment = Alignment.CenterVertically) {
                                        Box(Modifier.size(8.dp).dsCircle().background(accent)); Spacer(Modifier.width(Ds.space.m))
                                        Text(s.label, modifier = Modifier.weight(1f), color = textHi, style = Ds.type.body)
                                    }
                                }
                            }
                        }
                    }
                }
                else -> {
                    // edit one instance's parameters; fields start from its current values
                    val inst = list.getOrNull(editIdx); val info = inst?.let { editInfo(it) }
                    if (info != null) {
                        // Typing into a field past the end of draft is ignored, so on save such a
                        // field gets its default.
                        info.pLabels.forEachIndexed { i, lab ->
                            FilterField(lab, draft.getOrElse(i) { "" }, { t -> draft = draft.toMutableList().also { if (i < it.size) it[i] = t } }, Modifier.fillMaxWidth(), numeric = true); Spacer(Modifier.height(Ds.space.xs))
                        }
                        Spacer(Modifier.height(Ds.space.s))
                        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(Ds.space.s)) {
                            OutlinedButton(onClick = { mode = "list" }, modifier = Modifier.weight(1f), shape = Ds.radius.m) { Text("Cancel", maxLines = 1, overflow = TextOverflow.Ellipsis) }
                            Button(onClick = { saveEdit() }, modifier = Modifier.weight(1f), shape = Ds.radius.m) { Text("Done", maxLines = 1, overflow = TextOverflow.Ellipsis) }
                        }
                    }
                }
            }
        }
        undo.Bar()
    }
}

@Composable
private fun IndicatorPane(p: Pane, s0: Int, e0: Int, idx: Int) {
    val textMeasurer = rememberTextMeasurer()
    val lbl = Ds.type.tick.copy(color = textLo)
    // Clamped to at least 1 so the slot width below never divides by zero.
    val span = (e0 - s0).coerceAtLeast(1)
    DsChipRow(Modifier.padding(top = Ds.space.s)) {
        Text(p.title, color = textHi, style = Ds.type.caption)
        p.lines.forEach { l -> Text("${l.name} ${price(lastOf(l, idx))}", color = Color(l.color), style = Ds.type.caption.merge(Kit.tabular)) }
    }
    Canvas(Modifier.fillMaxWidth().height(86.dp)) {
        val ph = size.height; val pw = size.width
        var v = Double.MAX_VALUE; var h = -Double.MAX_VALUE
        var li = 0; val ln = p.lines.size
        // The value range covers only the visible window s0..e0, inclusive, skipping nulls and
        // indices past each line's end.
        while (li < ln) {
            val l = p.lines[li]; var i = s0
            while (i <= e0 && i < l.v.size) { val x = l.v[i]; if (x != null) { if (x < v) v = x; if (x > h) h = x }; i++ }
            li++
        }
        // With no non-null value in the window nothing is drawn, not even the zero line.
        if (v == Double.MAX_VALUE) return@Canvas
        // The range always includes zero so the baseline stays on screen. For example, values 2..8
        // give a range of 0..8.
        v = minOf(v, 0.0); h = maxOf(h, 0.0)
        // An all-zero window would give a zero range, so 1.0 is used instead.
        val r = (h - v).takeIf { it > 0 } ?: 1.0
        val cw = pw / span
        // Maps h to the top edge and v to the bottom. With h=8, v=0 and ph=86, a value of 4 lands
        // at y=43.
        fun py(x: Double) = ((h - x) / r * ph).toFloat()
        val y0 = py(0.0)
        drawLine(Color(0x665a6070), Offset(0f, y0), Offset(pw, y0), 1f, pathEffect = PathEffect.dashPathEffect(floatArrayOf(6f, 6f)))
        li = 0
        while (li < p.lines.size) {
            val l = p.lines[li]
            val hh = l.hh
            // In histogram mode each sample is a vertical bar from the line value to the hh value
            // at that index. Otherwise a null value ends the current stroke, leaving a gap.
            if (p.hist && hh != null) { var i = s0; while (i <= e0 && i < l.v.size && i < hh.size) { val q = l.v[i]; val z = hh[i]; if (q != null && z != null) { val cx = (i - s0 + 0.5f) * cw; drawLine(Color(l.color), Offset(cx, py(q)), Offset(cx, py(z)), 1.3f) }; i++ } }
            else { val path = Path(); var started = false; var i = s0; while (i <= e0 && i < l.v.size) { val x = l.v[i]; if (x == null) { started = false; i++; continue }; val cx = (i - s0 + 0.5f) * cw; val cy = py(x); if (!started) { path.moveTo(cx, cy); started = true } else path.lineTo(cx, cy); i++ }; drawPath(path, color = Color(l.color), style = Stroke(width = 1.3f)) }
            li++
        }
        // scale labels for the top and bottom of the range
        fun tick(x: Double) {
            // Zero already has the dashed baseline, and v is zero whenever the data never goes
            // below it.
            if (x == 0.0) return
            // Values of 100 or more are rounded to integers. Smaller values keep one decimal
            // without trailing zeros: 123.4 gives "123", 2.50 gives "2.5" and 3.0 gives "3".
            val s = if (abs(x) >= 100) x.roundToInt().toString() else "%.1f".format(x).dropLastWhile { it == '0' }.trimEnd('.')
            val tm = textMeasurer.measure(s, lbl)
            // Centred on its value but clamped so the label never leaves the canvas vertically.
            val y = (py(x) - tm.size.height / 2f).coerceIn(0f, (ph - tm.size.height).coerceAtLeast(0f))
            drawText(tm, topLeft = Offset(pw - tm.size.width - 3f, y))
        }
        tick(h); tick(v)
    }
}

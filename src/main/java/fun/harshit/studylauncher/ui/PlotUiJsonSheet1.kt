/*
 * Draws the dashboard import/export sheet. JsonSheet owns the pasted text and the status message
 * and passes them to jsonSheetContent, which draws the field and the buttons. Import parses the
 * text through PlotStore; on success it hands the dashboard to onImport and then closes the sheet,
 * otherwise it shows the error. Paste fills the field from the clipboard, Copy exports the open
 * dashboard together with its sources, and the sample text is a fixed reference for panel data
 * sources.
 */
package `fun`.harshit.studylauncher.ui

import android.content.ClipboardManager
import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsCard
import `fun`.harshit.core.ds.DsField
import `fun`.harshit.core.ds.DsSnack
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.studylauncher.data.PDash
import `fun`.harshit.studylauncher.data.PDs
import `fun`.harshit.studylauncher.data.PlotStore

/** The import/export sheet: paste JSON (or AI-generated JSON) to import, or copy the open
 *  dashboard out. Export JSON doubles as the schema reference for writing new dashboards. */
@Composable
private fun ColumnScope.jsonSheetContent(
    dash: PDash,
    ctx: Context,
    snack: DsSnack,
    sources: List<PDs>,
    text: MutableState<String>,
    msg: MutableState<String?>,
    onImport: (PDash) -> Unit,
    onClose: () -> Unit,
) {
    // The height is capped at 560 dp and the column scrolls, so the long sample cannot push the
    // Close button off the sheet.
    Column(Modifier.heightIn(max = 560.dp).verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(Ds.space.m)) {
        Text("Import / export", style = Ds.type.title)
        Text("A dashboard is plain JSON, so you (or an AI) can write one and paste it here. Export this dashboard to see the format.", color = textLo, style = Ds.type.secondary)

        DsField(text.value, { text.value = it }, Modifier.fillMaxWidth(), label = "Paste dashboard JSON", minLines = 4, maxLines = 10)
        // The message row appears only while msg is non-null.
        msg.value?.let { PlotMsg(it) }
        Row(horizontalArrangement = Arrangement.spacedBy(Ds.space.s)) {
            DsButton("Import", {
                // The result is a pair: a dashboard, or null together with an error text.
                val (imported, err) = PlotStore.`import`(text.value)
                // Every import attempt overwrites msg, so an earlier error is cleared when the new
                // one is null.
                msg.value = err
                if (imported != null) {
                    // onImport runs before onClose, so the caller already holds the dashboard when
                    // the sheet is dismissed.
                    onImport(imported)
                    onClose()
                }
            })

            DsButton("Paste", {
                // Only the first clip item is used; an empty clipboard or an item without text
                // yields null.
                val clip = ctx.getSystemService(ClipboardManager::class.java).primaryClip?.getItemAt(0)?.text?.toString()
                // A missing clip clears the field rather than keeping the old text.
                text.value = clip ?: ""
            }, style = DsButtonStyle.Tonal)
        }

        DsButton("Copy \"${dash.title}\" as JSON", {
            // The export takes sources as well as the dashboard.
            copy(ctx, snack, PlotStore.export(dash, sources), "Dashboard \"${dash.title}\" copied as JSON")
        }, style = DsButtonStyle.Tonal)

        DsCard {
            Text("Panel data source", style = Ds.type.title)
            Text("Fetch a URL from the phone (Termux IP, a LAN dev server, an API), optionally with headers, optional JSONPath to pick the data, and a body on POST for APIs like Loki's query_range. Go: w.Header().Set(\"Access-Control-Allow-Origin\",\"*\") — network_security_config.xml already cleartext-permits all.",
                color = textLo, style = Ds.type.secondary)

            // trimIndent strips the common leading indent, so the sample shows flush left.
            val sample = """
                {
            	"v": 1,
            	"title": "Tail the phone + server",
            	"panels": [
            		{"id":"p-loki","title":"Our server logs (LokiDS)","type":"logs","span":12,"x":80,"y":0,"w":160,"h":36,
            			"query":"{job=\"mylog\"}","refreshSec":5,"invertX":true,"logsTail":400,
            			"dsConfig":{"url":"https://your-domain.example/loki/loki/api/v1/query_range?limit={tail}","method":"POST","path":"data.result","rateSec":5,
            				"body":{"queryType":"range","expr":"{job=\"mylog\"}","startRfc":"{start}","endRfc":"{end}","stepSec":5}}},
            		{"id":"p-tcfg","title":"Termux TCFG log (LogDS)","type":"logs","span":12,"x":80,"y":40,"w":160,"h":36,
            			"query":"{job=\"tcfg\"}","refreshSec":5,"invertX":true,"logsTail":600,
            			"dsConfig":{"url":"http://127.0.0.1:8765/debug/tcfg.log?tail={tail}","method":"GET","refreshSec":5}},
            		{"id":"p-cpu","title":"Server CPU % (PromDS)","type":"line","span":6,"x":0,"y":80,"panelRange":"1H",
            			"dsConfig":{"url":"https://your-domain.example/prom/api/v1/query_range?query=mrb_cpu_busy&start={start}&end={end}&step=5"}},
            		{"id":"p-phone","title":"Tasker push (JSONDS)","type":"line","span":6,"x":0,"y":116,"path":"battery","unit":"%",
            			"dsConfig":{"url":"http://127.0.0.1:9876/plot.json","method":"GET","headers":{"X-Plot-Token":"<token>"},"refreshSec":5,"path":"data"}}
            	]
            }
            """.trimIndent()

            Text("Formats: PromDS returns a Prometheus matrix (values[[ts,valStr]]). LogDS returns frames of {ts,body,sev,tail}. JSONDS returns a dotted path to [ {t, ...} ] where t is epoch-sec or ISO or numeric. {start}/{end}/{tail} interpolate on the fetched URL.",
                color = textLo, style = Ds.type.secondary)

            // A monospace font keeps the JSON nesting readable.
            Text(sample, style = Ds.type.secondary.copy(fontFamily = FontFamily.Monospace))
        }

        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
            DsButton("Close", onClose, style = DsButtonStyle.Ghost)
        }
    }
}

/** The import/export sheet body for the plot home. */
@Composable
internal fun ColumnScope.JsonSheet(
    dash: PDash,
    ctx: Context,
    snack: DsSnack,
    sources: List<PDs>,
    onImport: (PDash) -> Unit,
    onClose: () -> Unit,
) {
    // Remembered here, so the text and message survive recomposition but start empty each time the
    // sheet enters composition.
    val text = androidx.compose.runtime.remember { androidx.compose.runtime.mutableStateOf("") }
    val msg = androidx.compose.runtime.remember { androidx.compose.runtime.mutableStateOf<String?>(null) }
    jsonSheetContent(dash, ctx, snack, sources, text, msg, onImport, onClose)
}

/*
 * Renders the form for creating or editing one dashboard panel, with each field reading and
 * writing a MutableState owned by the caller, so edits land in the caller's state and trigger
 * recomposition. Which fields appear depends on two things: the current panel type held in `type`,
 * and the data source type `dsType`, which is fixed for this instance. Picks made in the detect
 * section are merged into the query, template, Y, X and path states through callbacks. Preview and
 * Save each build a PPanel from `start` and the current state values through PanelEditorDraft.
 * Preview hands it to PlotEngine.raw on the supplied scope; Save passes it to onSave, and Cancel
 * only calls onClose.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsChip
import `fun`.harshit.core.ds.DsChipRow
import `fun`.harshit.core.ds.DsDropdown
import `fun`.harshit.core.ds.DsField
import `fun`.harshit.core.ds.DsSegmented
import `fun`.harshit.core.ds.TextLo
import `fun`.harshit.studylauncher.data.PDs
import `fun`.harshit.studylauncher.data.PPanel
import `fun`.harshit.studylauncher.data.PlotEngine
import `fun`.harshit.studylauncher.data.PlotRange
import `fun`.harshit.studylauncher.data.PlotTypes
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Body of the panel editor: a scrolling stack of panel settings followed by the Cancel/Save row.
internal class PanelEditorContent(
    private val isNew: Boolean,
    private val sources: List<PDs>,
    private val dsType: String?,
    private val scope: CoroutineScope,
    private val start: PPanel,
    private val title: MutableState<String>,
    private val type: MutableState<String>,
    private val ds: MutableState<String>,
    private val query: MutableState<String>,
    private val tpl: MutableState<String>,
    private val path: MutableState<String>,
    private val x: MutableState<String>,
    private val y: MutableState<String>,
    private val unit: MutableState<String>,
    private val min: MutableState<String>,
    private val max: MutableState<String>,
    private val th: MutableState<String>,
    private val refresh: MutableState<String>,
    private val size: MutableIntState,
    private val panelRange: MutableState<String>,
    private val preview: MutableState<String?>,
    private val kbD: KeyboardOptions,
    private val onClose: () -> Unit,
    private val onSave: (PPanel) -> Unit,
) {

    // Runs inside the host column, so the field stack can take a weight there.
    @Composable
    fun ColumnScope.content() {
        // The heading depends only on isNew, so an edited panel keeps the "Edit panel" title even
        // after its type changes.
        Text(
            if (isNew) "New panel" else "Edit panel",
            style = Ds.type.title,
            modifier = Modifier.padding(bottom = Ds.space.m)
        )
        // Snapshot of the panel type, read once per composition; every visibility check below uses
        // it, so changing the type recomposes the whole form.
        val t = type.value
        // The source id is captured here for the detect section's source lookup. Callbacks that
        // run later read ds.value fresh instead.
        val d = ds.value
        // weight(1f, fill = false) lets the scrolling stack shrink to its content but never push
        // the button row off screen, and imePadding keeps focused fields above the keyboard.
        Column(
            modifier = Modifier.weight(1f, fill = false).verticalScroll(rememberScrollState()).imePadding(),
            verticalArrangement = Arrangement.spacedBy(Ds.space.m)
        ) {
            // Input is truncated, not rejected, so pasting 60 characters keeps the first 50.
            DsField(title.value, { title.value = it.take(50) }, Modifier.fillMaxWidth(), "Title", singleLine = true)
            // Options are the ids from PlotTypes.PANELS. Each id is shown by its paired label,
            // falling back to the raw id when no pair matches.
            DsDropdown(
                "Panel type", t, PlotTypes.PANELS.map { it.first }, { type.value = it }, Modifier.fillMaxWidth(),
                { id -> PlotTypes.PANELS.firstOrNull { it.first == id }?.second ?: id }
            )
            // Embeds draw from a URL, not a data source, so the source picker is hidden for them.
            if (t != "embed") {
                // With no sources, a message replaces the dropdown. The query field below still
                // appears.
                if (sources.isEmpty()) PlotMsg("No data source yet. Add one from the dashboard menu (Data sources).")
                else DsDropdown(
                    "Data source", ds.value, sources.map { it.id }, { ds.value = it }, Modifier.fillMaxWidth(),
                    { id ->
                        sources.firstOrNull { it.id == id }?.name?.takeIf { it.isNotBlank() } ?: "Choose a source"
                    }
                )
            }
            // The same query state holds the embed URL for embeds. The source-specific hint shows
            // only for non-embed panels when dsType is known.
            DsField(
                query.value, { query.value = it.take(600) },
                Modifier.fillMaxWidth(),
                if (t == "embed") "Grafana panel URL" else "Query",
                minLines = 1,
                maxLines = 4,
                supportingText = if (t == "embed" || dsType == null) null else PlotTypes.hint(dsType)
            )
            // Only text panels use a template. Its placeholders can also be appended from the
            // detect section via onY.
            if (t == "text") DsField(
                tpl.value, { tpl.value = it.take(400) },
                Modifier.fillMaxWidth(), "Template, e.g. {name} - {status}",
                minLines = 2,
                maxLines = 5
            )
            // Detect fields from the live source; embeds have none.
            if (t != "embed" && dsType != null) DetectSection(
                PanelEditorDraft(
                    start,
                    title,
                    type,
                    ds,
                    query,
                    path,
                    this@PanelEditorContent.x,
                    y,
                    unit,
                    min,
                    max,
                    th,
                    refresh,
                    size,
                    tpl,
                    panelRange
                ),
                sources.first { it.id == d },
                onQuery = { picked ->
                    val parts = query.value.split(',').map { it.trim() }.filter { it.isNotEmpty() }
                    // Stream and local sources keep a comma-separated list; picking toggles an entry.
                    query.value = if (dsType in setOf("stream", "local")) {
                        (if (picked in parts) parts - picked else parts + picked).joinToString(",")
                    } else picked
                },
                onPath = { path.value = it },
                onY = { field ->
                    when (type.value) {
                        // Text panels append the field as a placeholder to the template.
                        "text" -> {
                            // A space is inserted only when the template is non-empty and doesn't
                            // already end in one. For example, "Hi" gives "Hi {name}", "Hi " gives
                            // "Hi {name}", and "" gives "{name}".
                            val sep = if (tpl.value.isNotEmpty() && !tpl.value.endsWith(" ")) " " else ""
                            // Picking the same field twice appends it twice, since this branch
                            // does no toggling.
                            tpl.value = tpl.value + sep + "{" + field + "}"
                        }

                        "logs" -> y.value = field
                        else -> {
                            // Entries are trimmed and blanks dropped, so " open, ,close" parses to
                            // [open, close].
                            val parts = y.value.split(',').map { it.trim() }.filter { it.isNotEmpty() }
                            // Toggle: with "open,close", picking close gives "open" and picking
                            // vol gives "open,close,vol". The result is rejoined without spaces.
                            y.value = (if (field in parts) parts - field else parts + field).joinToString(",")
                        }
                    }
                },
                onX = { this@PanelEditorContent.x.value = it }
            )
            // Preview is hidden for embeds, matching the detect section, which they also skip.
            if (t != "embed") DsButton(
                "Preview data",
                {
                    // Runs in the caller's scope, so the request outlives this composition if the
                    // form closes mid-load.
                    scope.launch {
                        // The draft is built when the button is clicked, so it reflects the latest
                        // edits, not the state at composition time.
                        val draft = PanelEditorDraft(
                            start, title, type, ds, query, path, x, y, unit, min,
                            max, th, refresh, size, tpl, panelRange
                        )
                        // This placeholder shows until raw returns. Both writes run in order on
                        // this one coroutine.
                        preview.value = "Loading\u2026"
                        // The source is looked up by the current ds.value. If no id matches, find
                        // yields null, and that null is passed through as is.
                        preview.value = PlotEngine.raw(draft, sources.find { it.id == ds.value })
                    }
                },
                Modifier.fillMaxWidth(), DsButtonStyle.Tonal
            )

            // The fields from here to the Min/Max row are keyed on dsType, not on panel type. The
            // JSON path applies only to http sources.
            if (dsType == "http") DsField(
                path.value, { path.value = it.take(80) },
                Modifier.fillMaxWidth(), "JSON path to the array", singleLine = true
            )
            // Only http and csv sources expose a separate time field.
            if (dsType == "http" || dsType == "csv") DsField(
                x.value, { this@PanelEditorContent.x.value = it.take(60) },
                Modifier.fillMaxWidth(), "X (time) field", singleLine = true
            )
            // The same y state serves two roles. Logs panels treat it as one message field, which
            // onY overwrites, while other types treat it as a comma list that onY toggles.
            if (dsType in listOf("market", "csv", "http")) DsField(
                y.value, { y.value = it.take(120) },
                Modifier.fillMaxWidth(), if (t == "logs") "Message field" else "Y fields, comma separated",
                singleLine = true
            )
            // Unit, Min and Max share one row. Each has weight 1f, so they split the width
            // equally.
            if (t != "embed" && t != "table" && t != "logs") {
                // Unit, bounds and thresholds don't apply to embeds, tables or logs.
                Row(horizontalArrangement = Arrangement.spacedBy(Ds.space.s)) {
                    // Units are cut to 8 characters to fit the narrow third-width field.
                    DsField(
                        unit.value,
                        { unit.value = it.take(8) },
                        Modifier.weight(1f),
                        "Unit",
                        singleLine = true
                    )
                    // Min is stored as typed text; kbD only shapes the keyboard and doesn't filter
                    // characters.
                    DsField(
                        min.value,
                        { min.value = it.take(10) },
                        Modifier.weight(1f),
                        "Min",
                        singleLine = true,
                        keyboardOptions = kbD
                    )
                    // Max has the same 10-character cap and keyboard options as Min.
                    DsField(
                        max.value,
                        { max.value = it.take(10) },
                        Modifier.weight(1f),
                        "Max",
                        singleLine = true,
                        keyboardOptions = kbD
                    )
                }
                // Thresholds are kept as the raw string, up to 100 characters; no parsing happens
                // in this form.
                DsField(
                    th.value,
                    { th.value = it.take(100) },
                    Modifier.fillMaxWidth(),
                    "Thresholds, e.g. 0:green,70:amber,85:red",
                    singleLine = true
                )
            }
            // Embeds have no refresh interval.
            if (t != "embed") DsField(
                refresh.value, { refresh.value = it.filter { c -> c.isDigit() }.take(4) },
                Modifier.fillMaxWidth(), "Refresh every (seconds)", singleLine = true, numeric = true
            )

            // Per-panel time range; not shown for embeds or text panels.
            if (t != "embed" && t != "text") {
                // Shown for every type except embed and text, unlike the bounds block above, which
                // also excludes tables and logs.
                Text("Time range for this panel", style = Ds.type.label, color = TextLo)
                // A chip is highlighted when panelRange exactly equals its value, so typing a
                // quick-pick value by hand also selects that chip.
                DsChipRow {
                    // Quick picks fill the range field.
                    PlotRange.QUICK.forEach { r ->
                        DsChip(r, selected = panelRange.value == r, onClick = { panelRange.value = r })
                    }
                }
                // The error flag is visual only. A blank value isn't flagged, and nothing here
                // blocks Save when a non-blank value fails PlotRange.parse.
                DsField(
                    panelRange.value,
                    { panelRange.value = it.take(8) },
                    Modifier.fillMaxWidth(),
                    "Or type one: 36h, 45d, 3mo, 2y",
                    singleLine = true,
                    isError = panelRange.value.isNotBlank() && PlotRange.parse(panelRange.value) == null
                )
            }
            // Height is stored as an int in size. The segmented options use string keys "1" to
            // "3", so the value is converted both ways.
            Text("Height", style = Ds.type.label, color = TextLo)
            // The selection is converted with toString and back with toInt. Selecting "Medium"
            // stores 2.
            DsSegmented(
                options = listOf("1" to "Small", "2" to "Medium", "3" to "Large"),
                selected = size.intValue.toString(),
                onSelect = { size.intValue = it.toInt() },
                Modifier.fillMaxWidth()
            )
        }
        // The row sits outside the scrolling column, so Cancel and Save stay visible however long
        // the form grows.
        Row(
            modifier = Modifier.fillMaxWidth().padding(top = Ds.space.m),
            horizontalArrangement = Arrangement.spacedBy(Ds.space.s, Alignment.End),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Cancel only calls onClose; the caller's states are left as edited.
            DsButton("Cancel", onClose, style = DsButtonStyle.Ghost)
            // No check runs here before the panel is built, so Save is always enabled.
            DsButton(
                "Save panel",
                {
                    // The same argument order as in Preview is used, so the saved panel matches
                    // what Preview last loaded if nothing was edited in between.
                    onSave(
                        PanelEditorDraft(
                            start, title, type, ds, query, path, x, y, unit, min,
                            max, th, refresh, size, tpl, panelRange
                        )
                    )
                }
            )
        }
    }
}

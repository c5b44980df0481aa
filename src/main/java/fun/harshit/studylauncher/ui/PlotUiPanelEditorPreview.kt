/*
 * Fetches a raw preview for the panel editor: it builds a draft panel from the editor's current
 * field states, looks up the chosen data source and stores the engine's raw output in preview.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import `fun`.harshit.studylauncher.data.PDs
import `fun`.harshit.studylauncher.data.PPanel
import `fun`.harshit.studylauncher.data.PlotEngine

private suspend fun panelEditorPreview(
    sources: List<PDs>,
    preview: MutableState<String?>,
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
    size: MutableIntState,
    tpl: MutableState<String>,
    panelRange: MutableState<String>,
) {
    // The placeholder shows at once while the fetch below suspends.
    preview.value = "Loading\u2026"
    val p = PanelEditorDraft(start, title, type, ds, query, path, x, y, unit, min, max, th, refresh, size, tpl, panelRange)
    // The source is matched by id against ds; if none matches, null is passed to raw.
    preview.value = PlotEngine.raw(p, sources.find { it.id == ds.value })
}

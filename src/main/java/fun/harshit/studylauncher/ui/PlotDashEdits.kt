package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.MutableState
import `fun`.harshit.studylauncher.data.PDash
import `fun`.harshit.studylauncher.data.PPanel
import `fun`.harshit.studylauncher.data.PlotStore

// Dashboard edits of the plot home: each one sets the list on screen and saves it in PlotStore.

/** Replaces the dashboard list on screen and in PlotStore. */
internal fun saveDashes(dashes: MutableState<List<PDash>>, l: List<PDash>) {
    dashes.value = l
    PlotStore.saveDashboards(l)
}

/** Puts d in place of the dashboard with its id. */
internal fun update(dashes: MutableState<List<PDash>>, d: PDash) =
    saveDashes(dashes, dashes.value.map { if (it.id == d.id) d else it })

/** Moves the panel at idx by delta (-1 up, 1 down); a move past either end does nothing. */
internal fun move(dash: PDash, dashes: MutableState<List<PDash>>, idx: Int, delta: Int) {
    val to = idx + delta
    if (idx !in dash.panels.indices || to !in dash.panels.indices) return
    val l = dash.panels.toMutableList()
    l.add(to, l.removeAt(idx))
    update(dashes, dash.copy(panels = l))
}

/** Undo of a panel delete: puts panel back at position in the dashboard dashId, unless it is back already. */
internal fun restorePanel(dashes: MutableState<List<PDash>>, dashId: String, position: Int, panel: PPanel) {
    val d = dashes.value.find { it.id == dashId } ?: return
    if (d.panels.any { it.id == panel.id }) return
    val l = d.panels.toMutableList()
    l.add(position.coerceIn(0, l.size), panel)
    update(dashes, d.copy(panels = l))
}

/*
 * Builds the three-item dropdown for one plot data source: Preview, Edit and Remove. The
 * composable invoke wires each item to a companion helper. Preview loads the source's rows
 * asynchronously into the shared preview text. Edit writes the source into the adding state.
 * Remove passes a filtered list to onChange and registers an undo that puts the source back.
 */
package `fun`.harshit.studylauncher.ui

import `fun`.harshit.core.ds.DsMenu
import `fun`.harshit.core.ds.DsMenuItem
import `fun`.harshit.core.ds.InWindowUndo
import `fun`.harshit.studylauncher.data.PDs
import `fun`.harshit.studylauncher.data.PPanel
import `fun`.harshit.studylauncher.data.PlotEngine
import `fun`.harshit.studylauncher.data.PlotStore
import `fun`.harshit.studylauncher.data.PlotTypes
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Per-source dropdown body: Preview -> Edit -> Remove (with undo). */
internal class SourcesMenuContent(
    private val scope: CoroutineScope,
    private val s: PDs,
    private val onChange: (List<PDs>) -> Unit,
    private val sources: List<PDs>,
    private val undo: InWindowUndo,
    private val preview: MutableState<String>,
    private val adding: MutableState<PDs?>,
) {
    @Composable
    operator fun invoke() {
        // Keying remember on the captured values rebuilds each callback only when those values
        // change, so recomposition reuses the same lambdas.
        val item = DsMenuItem("Preview", remember(scope, s) { { SourcesMenuContent.launchPreview(scope, s, preview) } })
        val item6 = DsMenuItem("Edit", remember(s) { { SourcesMenuContent.selectPreviewSource(s, adding) } })
        val a2 = remember(onChange, sources, s, undo) { { SourcesMenuContent.removeSourceWithUndo(onChange, sources, undo, s) } }
        val item7 = DsMenuItem("Remove", a2, true)
        val items = listOf(item, item6, item7)
        DsMenu(items, contentDescription = "Options for " + s.name)
    }

    companion object {
        /** Re-add [ds] to the stored sources if it is not already present. */
        fun addSourceIfAbsent(onChange: (List<PDs>) -> Unit, ds: PDs) {
            // Reads the store at undo time rather than the captured list, so sources added after
            // the removal are kept.
            val current = PlotStore.sources()
            // Matching by id makes a repeated undo harmless: if the source is already present
            // again, nothing is added.
            if (current.none { it.id == ds.id }) {
                onChange.invoke(current + ds)
            }
        }

        /** Resolve a source's rows as a `table` panel and stash the raw text in [preview]. */
        fun launchPreview(scope: CoroutineScope, ds: PDs, preview: MutableState<String>) {
            scope.launch {
                // This placeholder stays visible until raw returns. If several previews run at
                // once, whichever finishes last wins.
                preview.value = "Loading\u2026"
                val syntheticPanel = PPanel("pv", "pv", "table", ds.id)
                val txt: String = PlotEngine.raw(syntheticPanel, ds)
                preview.value = txt
            }
        }

        /** Remove [ds] immediately and register an undo action that puts it back. */
        fun removeSourceWithUndo(
            onChange: (List<PDs>) -> Unit,
            sources: List<PDs>,
            undo: InWindowUndo,
            ds: PDs,
        ) {
            // Drops every entry sharing this id, not just the first one.
            val filtered = sources.filterNot { it.id == ds.id }
            onChange.invoke(filtered)
            val name = ds.name
            // A blank name such as "  " falls back to the type's label, so the undo message never
            // shows empty quotes.
            val label = if (name.isBlank()) PlotTypes.sourceLabel(ds.type) else name
            undo.show("Removed source \"$label\"") {
                addSourceIfAbsent(onChange, ds)
            }
        }

        /** Mark [ds] as the source being edited. */
        fun selectPreviewSource(ds: PDs, adding: MutableState<PDs?>) {
            adding.value = ds
        }
    }
}

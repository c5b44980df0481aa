/*
 * Lays out the plot dashboard home: a toolbar, then either an empty state or the panels of the
 * current dashboard. The toolbar callbacks write to the caller's MutableState holders, and some
 * also save settings through store.kvPut or PlotStore. Panels are drawn through one shared render
 * lambda by index. On wide screens, consecutive size-1 panels are grouped into adaptive grids.
 * Folding all panels writes one key per panel, then bumps foldEpoch.
 */
package `fun`.harshit.studylauncher.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsAdaptiveGrid
import `fun`.harshit.core.ds.DsSnack
import `fun`.harshit.core.ds.dsSize
import `fun`.harshit.studylauncher.data.PDash
import `fun`.harshit.studylauncher.data.PDs
import `fun`.harshit.studylauncher.data.PPanel
import `fun`.harshit.studylauncher.data.PlotStore
import `fun`.harshit.studylauncher.data.Store

/** Toolbar plus the panels of [dash]; on wide screens runs of size-1 panels share a grid. */
@Composable
internal fun PlotHomeBody(
    dash: PDash,
    rangeKey: String,
    selId: MutableState<String>,
    store: Store,
    showSources: MutableState<Boolean>,
    showJson: MutableState<Boolean>,
    ctx: Context,
    snack: DsSnack,
    dashes: MutableState<List<PDash>>,
    auto: MutableState<Boolean>,
    sources: MutableState<List<PDs>>,
    customRange: MutableState<Boolean>,
    editing: MutableState<PPanel?>,
    showDash: MutableState<Boolean>,
    foldEpoch: MutableIntState,
    range: Long,
    wide: Boolean,
    saveDashes: (List<PDash>) -> Unit,
    update: (PDash) -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(Ds.space.s)) {
        PlotToolbar(
            dashes.value,
            dash.id,
            rangeKey,
            auto.value,
            sources.value.size,
            { id ->
                selId.value = id
                PlotStore.select(id)
            },
            {
                val created = PDash(PlotStore.newId(), "Dashboard ${dashes.value.size + 1}", emptyList())
                // The new dashboard is saved before it is selected, so the selected id already
                // exists in the saved list.
                saveDashes(dashes.value + created)
                selId.value = created.id
                PlotStore.select(created.id)
            },
            { key ->
                update(dash.copy(range = key))
                // A range change updates this dashboard and also stores the key as the
                // "plot_range" value.
                store.kvPut("plot_range", key)
            },
            { customRange.value = true },
            { on ->
                auto.value = on
                store.kvPut("plot_auto", if (on) "on" else "off")
            },
            {
                // The draft is a timeseries panel on the first source, or an empty source id if
                // there are none. It only goes into editing and is not added to the dashboard
                // here.
                editing.value = PPanel(PlotStore.newId(), "New panel", "timeseries", sources.value.firstOrNull()?.id ?: "")
            },
            { showDash.value = true },
            { showSources.value = true },
            { showJson.value = true },
            { copy(ctx, snack, PlotStore.export(dash, sources.value), "Dashboard \"${dash.title}\" copied as JSON") },
            { folded ->
                for (panel in dash.panels) {
                    // Fold keys are scoped by both dashboard id and panel id, with "1" for folded
                    // and "0" for open.
                    store.kvPut("plot_fold_${dash.id}_${panel.id}", if (folded) "1" else "0")
                }
                // bump so the panels re-read their fold state
                foldEpoch.intValue++
            },
        )

        // Each panel keeps its position in dash.panels, so panels taken from grid runs still pass
        // their true index.
        val indexed = dash.panels.withIndex().toList()
        // With no panels, only the empty state shows, because the loops below have nothing to
        // render.
        if (indexed.isEmpty()) {
            Panel(padding = Dp.Unspecified, accent = false) {
                PlotEmptyState(showJson, sources, editing)
            }
        }

        val renderPanel: @Composable (Int) -> Unit = { index ->
            PlotHomeRenderPanelLambda(dash, range, snack, sources, foldEpoch, auto, editing, dashes)(index)
        }

        Column(Modifier.dsSize(), Arrangement.spacedBy(Ds.space.s)) {
            if (wide) {
                var i = 0
                while (i < indexed.size) {
                    // For example, sizes [1, 1, 2, 1] give a two-cell grid, then panel 2 alone,
                    // then a one-cell grid.
                    if (indexed[i].value.size == 1) {
                        // consecutive size-1 panels go into one adaptive grid
                        val run = indexed.drop(i).takeWhile { it.value.size == 1 }
                        // Cells are at least 300 dp wide, with at most three per row.
                        DsAdaptiveGrid(run.size, minCell = Dp(300f), maxColumns = 3, spacing = Ds.space.s) { k ->
                            renderPanel(run[k].index)
                        }
                        // The run always holds at least indexed[i], so i always moves forward and
                        // the loop ends.
                        i += run.size
                        continue
                    }
                    renderPanel(indexed[i].index)
                    i++
                }
            } else {
                // On narrow screens, every panel renders alone in order, whatever its size.
                for (item in indexed) renderPanel(item.index)
            }
        }
    }
}

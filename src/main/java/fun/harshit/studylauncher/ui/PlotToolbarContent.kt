/*
 * Draws a dashboard toolbar in two rows inside a caller's column: a top row with the dashboard
 * picker, an auto-refresh switch, an add-panel button and an overflow menu, then a row of
 * time-range chips. The class holds no data of its own beyond one remembered flag for the picker
 * popup; every value it shows comes in through the constructor. Each user action is handed
 * straight to one of the callback parameters. So a new selection, switch value or range appears
 * only when the owner builds a new instance with updated arguments.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsChip
import `fun`.harshit.core.ds.DsChipMenu
import `fun`.harshit.core.ds.DsChipRow
import `fun`.harshit.core.ds.DsIconButton
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.DsMenu
import `fun`.harshit.core.ds.DsMenuItem
import `fun`.harshit.core.ds.DsMenuPopup
import `fun`.harshit.core.ds.DsSwitch
import `fun`.harshit.core.ds.DsTooltipHint
import `fun`.harshit.studylauncher.data.PDash
import `fun`.harshit.studylauncher.data.PlotRange

internal class PlotToolbarContent(
    private val dashes: List<PDash>, private val selected: String, private val auto: Boolean, private val rangeKey: String, private val quick: List<String>, private val more: List<String>, private val inMore: Boolean, private val sourceCount: Int,
    private val onSelect: (String) -> Unit, private val onNewDash: () -> Unit, private val onAuto: (Boolean) -> Unit, private val onRange: (String) -> Unit,
    private val onCustomRange: () -> Unit, private val onRename: () -> Unit, private val onSources: () -> Unit, private val onImport: () -> Unit, private val onExport: () -> Unit,
    private val onFoldAll: (Boolean) -> Unit, private val onAddPanel: () -> Unit
) {
    /**
     * The scope parameter is not read here; the top row and the chip row are simply emitted one
     * after the other into the caller's column.
     */
    @Composable operator fun invoke(scope: ColumnScope) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(Ds.space.xs),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Looks up the selected dashboard by id to get its title; when no id matches, orEmpty
            // gives a blank title instead of null.
            val cur = dashes.firstOrNull { it.id == selected }?.title.orEmpty()
            // Holds the open state of the picker popup across recompositions; the picker button
            // sets it to true, and dismissing the popup sets it back to false.
            var open by remember { mutableStateOf(false) }
            // Weight 1f gives the picker all width left over in the row, so the switch and the
            // buttons keep their natural size.
            Box(modifier = Modifier.weight(1f)) {
                PickerButton(cur, { open = true }, "Dashboard $cur. Tap to change", Modifier, Ds.type.title)
                // Builds one menu item per dashboard, in list order; only the item whose id equals
                // selected gets the check icon.
                val sel = dashes.map { d -> DsMenuItem(d.title, { onSelect(d.id) }, icon = if (d.id == selected) DsIcons.Check else null) }
                // "New dashboard" is always appended after the dashboard entries, so it is the
                // last item in the popup.
                DsMenuPopup(open, { open = false }, sel + DsMenuItem("New dashboard", onNewDash, icon = DsIcons.Add))
            }
            // The switch shows only the auto value passed in; toggling it reports the new value to
            // onAuto without changing auto here.
            DsTooltipHint("Auto refresh", null) { DsSwitch(auto, { v -> onAuto(v) }) }
            DsIconButton(onAddPanel, "Add panel", icon = DsIcons.Add)

            // "Fold all panels" calls onFoldAll(true) and "Unfold all panels" calls
            // onFoldAll(false); sourceCount is shown inside the data sources label.
            DsMenu(
                items = listOf(
                    DsMenuItem("Import dashboard...", onImport),
                    DsMenuItem("Export dashboard...", onExport),
                    DsMenuItem("Fold all panels", { onFoldAll(true) }, icon = DsIcons.ChevronUp),
                    DsMenuItem("Unfold all panels", { onFoldAll(false) }, icon = DsIcons.ChevronDown),
                    DsMenuItem("Rename or delete dashboard", onRename),
                    DsMenuItem("Data sources ($sourceCount)", onSources)
                ),
                contentDescription = "Dashboard menu: rename, sources, import, export"
            )
        }

        DsChipRow(modifier = Modifier.padding(top = Ds.space.xs)) {
            // Draws one chip per quick key; a chip is marked selected only when rangeKey equals
            // that key.
            for (q in quick) DsChip(q, rangeKey == q, { onRange(q) })
            // The chip label reads "More" when inMore is false. When inMore is true, it shows
            // rangeKey if PlotRange.PRESETS contains it, and "Custom" otherwise. Picking "Custom"
            // calls onCustomRange, while any other option is passed to onRange.
            DsChipMenu(
                label = "Time range",
                selected = if (inMore) (if (PlotRange.PRESETS.contains(rangeKey)) rangeKey else "Custom") else "More",
                options = more,
                onSelect = { it: String -> if (it == "Custom") onCustomRange() else onRange(it) },
                // The "Custom" entry shows the active custom range instead of its own label
                optionLabel = { it: String -> if (it == "Custom" && inMore && !PlotRange.PRESETS.contains(rangeKey)) rangeKey else it }
            )
        }
    }
}

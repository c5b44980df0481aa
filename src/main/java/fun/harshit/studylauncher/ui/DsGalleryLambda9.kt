/*
 * Renders a showcase of design-system icons inside a Column. It shows a flow of labelled icon
 * chips, then a tab row whose icons switch between filled and outline versions as a tab is tapped,
 * then a row pairing an icon button with a menu. Only the tab row keeps state: one remembered
 * index that decides which tab shows its filled icon. The chip, button and menu item click
 * handlers are empty lambdas.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsChip
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.DsMenuItem
import `fun`.harshit.core.ds.DsChipFlow
import `fun`.harshit.core.ds.DsIconButton
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsMenu
import `fun`.harshit.core.ds.TextLo
import `fun`.harshit.core.ds.Violet

@Composable
fun ColumnScope.DsGalleryLambda9() {
    val icons = listOf(
        "Search" to DsIcons.search, "Settings" to DsIcons.settings,
        "Refresh" to DsIcons.refresh, "More" to DsIcons.more,
        "Menu" to DsIcons.menu, "Add" to DsIcons.add, "Remove" to DsIcons.remove,
        "Close" to DsIcons.close, "Back" to DsIcons.back, "Check" to DsIcons.check,
        "Edit" to DsIcons.edit, "Delete" to DsIcons.delete, "Share" to DsIcons.share,
        "Send" to DsIcons.send, "Lock" to DsIcons.lock, "Bell" to DsIcons.bell,
        "Info" to DsIcons.info, "Warning" to DsIcons.warning, "Person" to DsIcons.person,
        "Star" to DsIcons.star, "Play" to DsIcons.play, "Calendar" to DsIcons.calendar,
        "Clock" to DsIcons.clock, "Mic" to DsIcons.mic, "Expand" to DsIcons.expand,
        "Snooze" to DsIcons.snooze, "Chevron down" to DsIcons.chevronDown,
        "Chevron up" to DsIcons.chevronUp, "Chevron right" to DsIcons.chevronRight,
        "Chevron left" to DsIcons.chevronLeft,
    )
    // Every chip is fixed at selected = false with a no-op click, so the chips only display each
    // label with its leading icon.
    DsChipFlow { icons.forEach { (label, icon) -> DsChip(selected = false, onClick = {}, label = label, leadingIcon = icon) } }

    Text(
        "Tab icons: selected = filled in Violet, unselected = outline in TextLo",
        style = Ds.type.caption, color = TextLo,
        modifier = Modifier.padding(top = Ds.space.s),
    )
    // Each tab: label, filled icon (selected), outline icon (unselected)
    val tabs = listOf(
        Triple("Home", DsIcons.home, DsIcons.homeOutline), Triple("Study", DsIcons.book,
            DsIcons.bookOutline), Triple("Chikku", DsIcons.paw, DsIcons.pawOutline), Triple("Plot",
            DsIcons.chart, DsIcons.chartOutline), Triple("Life", DsIcons.dish, DsIcons.dishOutline),
        Triple("Tools", DsIcons.toolbox, DsIcons.toolboxOutline), Triple("AI", DsIcons.sparkle,
            DsIcons.sparkleOutline),
    )
    // Index into tabs, starting at 0 (Home); remember keeps it across recompositions while this
    // composable stays in composition.
    var selected by remember { mutableIntStateOf(0) }
    // With SpaceBetween and full width, the seven buttons spread out with the first and last at
    // the row edges.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        // Each button compares its index to selected, so exactly one tab is shown as selected. For
        // example, tapping index 2 sets selected to 2; Chikku's paw then turns filled and Violet,
        // and Home goes back to outline in TextLo.
        tabs.forEachIndexed { i, item: Triple<String, ImageVector, ImageVector> ->
            val isSel = i == selected
            DsIconButton(
                icon = if (isSel) item.second else item.third,
                contentDescription = item.first,
                onClick = { selected = i },
                tint = if (isSel) Violet else TextLo,
            )
        }
    }

    Row(
        horizontalArrangement = Arrangement.spacedBy(Ds.space.s),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        DsButton(text = "With vector icon", onClick = {}, style = DsButtonStyle.Tonal,
            icon = DsIcons.add)

        // Delete is flagged destructive while Edit is not, which shows both item styles side by
        // side.
        DsMenu(items = listOf(
            DsMenuItem(label = "Edit", onClick = {}, icon = DsIcons.edit),
            DsMenuItem(
                label = "Delete", onClick = {}, destructive = true,
                icon = DsIcons.delete,
            ),
        ))
    }
}

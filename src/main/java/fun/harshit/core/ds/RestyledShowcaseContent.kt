/*
 * Lays out a gallery of design-system components in the caller's column, each group under a small
 * footnote heading: buttons, chips, compact sizes, grouped rows, tabs and segments, search, badges
 * and menu, swipe actions, empty, error and loading states, and overlay triggers. Chips, switch,
 * tabs, segments, sliding segments and search read their current value from the passed state
 * holders and write user changes straight back, so recomposition redraws the new selection.
 * Buttons, menu items, swipe actions and the retry, back and action handlers are empty lambdas;
 * only Alert and Sheet reach the caller.
 */
package `fun`.harshit.core.ds

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/** Column body of the restyled showcase; the caller owns every state holder. */
@Composable
internal fun ColumnScope.RestyledShowcaseContent(
    chipDelegate: MutableIntState,
    onDelegate: MutableState<Boolean>,
    tabDelegate: MutableIntState,
    segDelegate: MutableState<String>,
    slideDelegate: MutableIntState,
    queryDelegate: MutableState<String>,
    onAlert: () -> Unit,
    onSheet: () -> Unit,
) {
    Text("Buttons", color = textLo, style = Ds.type.footnote)
    Row(horizontalArrangement = Arrangement.spacedBy(Ds.space.s)) {
        DsButton(text = "Filled", onClick = {})
        DsButton(text = "Tinted", onClick = {}, style = DsButtonStyle.Tonal)
        DsButton(text = "Plain", onClick = {}, style = DsButtonStyle.Ghost)
    }
    Row(Modifier.padding(top = Ds.space.s), horizontalArrangement = Arrangement.spacedBy(Ds.space.s)) {
        DsButton(text = "Delete", onClick = {}, style = DsButtonStyle.Danger)
        DsButton(text = "Disabled", onClick = {}, enabled = false)
    }

    Text("Chips: one line, never wrapping text", Modifier.padding(top = Ds.space.m), color = textLo, style = Ds.type.footnote)
    // chipDelegate holds an index into chips, not a label. Tapping "Overdue" stores 2, and on the
    // next pass only the chip at index 2 compares equal. A value outside 0..3 leaves every chip
    // unselected.
    DsChipRow {
        val chips = listOf("All", "Today", "Overdue", "Done")
        chips.forEachIndexed { i, label ->
            DsChip(
                label = label,
                selected = chipDelegate.intValue == i,
                onClick = { chipDelegate.intValue = i },
            )
        }
    }

    Text(
        "Compact sizes: button 44 / secondary 40, pill 32, row 52, segmented 32, nav bar 44 (touch stays 48 by hit-slop)",
        color = textLo,
        style = Ds.type.caption1,
    )
    DsChipFlow { ClarityCompactExamples() }

    Text("Grouped rows (DsListRow in an inset group)", Modifier.padding(top = Ds.space.m), color = textLo, style = Ds.type.footnote)
    DsInsetGroup {
        // The switch writes each toggle into onDelegate. The subtitle is the fixed string "On" and
        // does not follow that state.
        DsListRow(
            icon = { DsIcon(DsIcons.Bell, null) },
            title = "Notifications",
            subtitle = "On",
            trailing = { DsSwitch(checked = onDelegate.value, onCheckedChange = { onDelegate.value = it }) },
        )
        DsListRow(icon = { DsIcon(DsIcons.Home, null) }, title = "Language", trailing = { Text("English", color = textLo) })
    }
    DsCard {
        Text("Plain card")
        Text("Surface with hairline border", modifier = Modifier.padding(top = Ds.space.s), color = textLo, style = Ds.type.footnote)
    }

    Text("Tabs and segments", Modifier.padding(top = Ds.space.m), color = textLo, style = Ds.type.footnote)
    val tabs = listOf("Day", "Week", "Month", "Year")
    // The selection is stored as a position in tabs, so picking "Month" puts 2 into tabDelegate.
    DsTabs(tabs = tabs, selected = tabDelegate.intValue, onSelect = { tabDelegate.intValue = it })
    // Each option pairs a short String with its label. segDelegate holds a String, the same type
    // as the first elements "a" and "b".
    val segs = listOf("a" to "Left", "b" to "Right")
    DsSegmented(options = segs, selected = segDelegate.value, onSelect = { segDelegate.value = it })
    // The arguments are positional: 3, the current index from slideDelegate with its setter,
    // 32.dp, and a lambda that turns a zero-based index into a one-based label, so index 2 gives
    // "Option 3". The trailing content lambda draws the same text for each index and ignores its
    // second parameter.
    SlidingSegments(
        3,
        slideDelegate.intValue,
        { slideDelegate.intValue = it },
        32.dp,
        { "Option ${it + 1}" },
    ) { index, _ ->
        Text("Option ${index + 1}", style = Ds.type.footnote)
    }

    Text("Search, progress, badge, avatar, menu", Modifier.padding(top = Ds.space.m), color = textLo, style = Ds.type.footnote)
    // Every edit replaces the whole query in queryDelegate. Nothing else in this body reads that
    // value.
    DsSearchField(
        value = queryDelegate.value,
        onValueChange = { queryDelegate.value = it },
    )
    // The fraction is a constant, so this bar never moves.
    DsProgress(fraction = 0.60f)
    Row(
        horizontalArrangement = Arrangement.spacedBy(Ds.space.m),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // One badge gets a count; the call below it passes no text, so both forms appear side by
        // side.
        DsBadge(text = "3")
        DsBadge()
        Avatar("Asha", "family", Ds.layout.avatarList)
        Avatar("Ben", "", Ds.layout.avatarList)
        DsMenu(
            items = listOf(
                DsMenuItem("Edit", onClick = {}, icon = DsIcons.Edit),
                DsMenuItem("Share", onClick = {}, icon = DsIcons.Share),
                DsMenuItem("Delete", onClick = {}, destructive = true, icon = DsIcons.Delete),
            ),
        )
    }

    Text("Swipe actions", Modifier.padding(top = Ds.space.m), color = textLo, style = Ds.type.footnote)
    // Both swipe directions are wired, but their triggers do nothing, so a swipe only shows the
    // gesture and its colouring.
    DsSwipeRow(
        endAction = DsSwipeAction(label = "Done", icon = DsIcons.Check, color = ok, onTrigger = {}),
        startAction = DsSwipeAction(label = "Delete", icon = DsIcons.Delete, color = bad, onTrigger = {}),
    ) {
        Text(
            text = "Swipe me",
            modifier = Modifier.fillMaxWidth().padding(vertical = Ds.space.m),
            textAlign = TextAlign.Center,
            style = Ds.type.footnote,
        )
    }

    Text("States", Modifier.padding(top = Ds.space.m), color = textLo, style = Ds.type.footnote)
    DsEmpty(
        icon = "📭",
        title = "Nothing here yet",
        body = "New messages will appear here.",
        actionLabel = "Check for mail",
        onAction = {},
    )
    DsError(message = "Could not reach the server.", onRetry = {})
    DsShimmer()

    Text("Overlays and header", Modifier.padding(top = Ds.space.m), color = textLo, style = Ds.type.footnote)
    Row(horizontalArrangement = Arrangement.spacedBy(Ds.space.s)) {
        // These two buttons forward to onAlert and onSheet. The caller decides what is shown, and
        // this body keeps no state for it.
        DsButton(text = "Alert", onClick = onAlert, style = DsButtonStyle.Tonal)
        DsButton(text = "Sheet", onClick = onSheet, style = DsButtonStyle.Tonal)
    }
    // The top bar is placed at the end of the column as a sample. Its back handler and edit action
    // are empty.
    DsTopBar(
        title = "Detail title",
        onBack = {},
        actions = { DsIconButton(icon = DsIcons.Edit, contentDescription = "Edit", onClick = {}) },
    )
}

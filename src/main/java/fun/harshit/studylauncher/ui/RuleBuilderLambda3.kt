/*
 * Draws the rule list for one side of a strategy: side 0 is the buy side and any other value is
 * the sell side. It edits the state objects the caller passes in. Removing a rule changes the list
 * directly and registers an undo with InWindowUndo. Tapping a chip or the add button only sets
 * pickerOpen or addingRule.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsChipFlow
import `fun`.harshit.core.ds.DsHint
import `fun`.harshit.core.ds.DsIconButton
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.DsPanelTitle
import `fun`.harshit.core.ds.DsSegmented
import `fun`.harshit.core.ds.InWindowUndo
import `fun`.harshit.core.ds.dsReveal
import `fun`.harshit.core.ds.textLo

/** A rule builder for one side of the strategy: its logic, its rules, its add/remove controls. */
@Composable
internal fun SideEditor(
    side: Int,
    entry: SnapshotStateList<Rule>,
    exit: SnapshotStateList<Rule>,
    entryAll: MutableState<Boolean>,
    exitAll: MutableState<Boolean>,
    undo: InWindowUndo,
    pickerOpen: MutableState<Boolean>,
    addingRule: MutableState<Int>,
) {
    // Remove and undo edit this list in place with removeAt and add, so they change whatever
    // rulesOf returns for this side.
    val rules = rulesOf(entry, exit, side)
    Row(verticalAlignment = Alignment.CenterVertically) {
        DsPanelTitle(
            if (side == 0) "Buy when" else "Sell when",
            modifier = Modifier.weight(1f),
        )
        // All/any only matters when rules are combined, so the control is hidden for zero or one
        // rule, and the stored flag keeps its value meanwhile.
        if (rules.size > 1) {
            DsSegmented(
                options = listOf("all" to "all", "any" to "any"),
                selected = if (if (side == 0) entryAll.value else exitAll.value) "all" else "any",
                onSelect = {
                    if (side == 0) {
                        // Choosing "all" stores true and "any" stores false, and the same flag
                        // picks the "and"/"or" joiner below.
                        entryAll.value = it == "all"
                    } else {
                        exitAll.value = it == "all"
                    }
                },
            )
        }
    }
    if (rules.isEmpty()) {
        DsHint(
            if (side == 0) {
                "Nothing yet. Add a rule."
            } else {
                "Optional. Without it, only the stop loss / take profit " +
                    "(or the end) closes a trade."
            },
            modifier = Modifier.padding(top = Ds.space.xs),
        )
    }
    // Rows are keyed by side, index and rule, so a row that shifts to a new index after a removal
    // is composed fresh instead of taking over another row's state.
    rules.forEachIndexed { i, rule ->
        key(side, i, rule) {
            Column(modifier = Modifier.fillMaxWidth().padding(top = Ds.space.xs).dsReveal()) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    DsChipFlow(Modifier.weight(1f)) {
                        // Every chip sets the same flag, and nothing here records which rule was
                        // tapped.
                        RuleChip(rule.describe(), enabled = rule.enabled, onClick = { pickerOpen.value = true })
                    }
                    // With three rules, removing index 1 leaves two, and undo puts the rule back
                    // at index 1, between them.
                    DsIconButton(
                        icon = DsIcons.Close,
                        onClick = {
                            rules.removeAt(i)
                            // Undo puts the rule back at its old place, clamped to the list's current size.
                            undo.show("Removed a rule") { rules.add(i.coerceIn(0, rules.size), rule) }
                        },
                        contentDescription = "Remove rule",
                        tint = textLo,
                    )
                }
                // The joiner follows each rule except the last, so three rules show two joiners.
                if (i < rules.lastIndex) {
                    DsHint(
                        if (if (side == 0) entryAll.value else exitAll.value) "and" else "or",
                        modifier = Modifier.padding(start = Ds.space.m),
                    )
                }
            }
        }
    }
    // This writes only the side number into addingRule and creates no rule.
    DsButton(
        text = "Add a rule",
        icon = DsIcons.Add,
        style = DsButtonStyle.Tonal,
        modifier = Modifier.padding(top = Ds.space.xs),
        onClick = { addingRule.value = side },
    )
}

/*
 * Draws one rule as a left operand chip, an operator menu and a right operand chip. The menu edits
 * the list in place. The chips only record in pick which rule and which operand was tapped, so the
 * actual operand editing is left to whatever reads pick.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import `fun`.harshit.core.ds.DsChip
import `fun`.harshit.core.ds.DsChipMenu

/**
 * One condition expression: `[left chip]  [op menu]  [right chip]`. Each side
 * chip writes its position and which side was tapped into [pick].
 */
@Composable
internal fun RuleConditionRow(
    rule: Rule,
    g: Int,
    i: Int,
    l: SnapshotStateList<Rule>,
    pick: MutableState<Triple<Int, Int, Boolean>?>,
) {
    DsChip(
        text(rule.l),
        false,
        onClick = remember(g, i) { { pick.value = Triple(g, i, true) } },
        contentDescription = "Left side: ${text(rule.l)}. Change",
    )
    DsChipMenu(
        "Condition",
        rule.op,
        OPS.map { it.first },
        onSelect = remember(l, i, rule) { { s: String -> l[i] = Rule(rule.l, s, rule.r) } },
    ) { opKey -> OPS.first { it.first == opKey }.second }
    DsChip(
        text(rule.r),
        false,
        onClick = remember(g, i) { { pick.value = Triple(g, i, false) } },
        contentDescription = "Right side: ${text(rule.r)}. Change",
    )
}

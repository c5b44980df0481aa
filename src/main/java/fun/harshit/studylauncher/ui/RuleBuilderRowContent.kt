/*
 * Lays out the scrollable middle of the rule form: a name field followed by panels for the
 * sentence, two operands and the options. It edits no state itself; it passes the shared
 * MutableState and SnapshotStateList holders down to ruleBuilderSentence, ruleBuilderOperand and
 * ruleBuilderOptions. Those holders are the same ones the footer reads when it compiles, so edits
 * made here are what Save and Run submit.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsField
import `fun`.harshit.core.ds.dsSize
import `fun`.harshit.core.ds.InWindowUndo

/** Scrollable body of the rule form: name field, sentence, operand editors and options. */
@Composable
internal fun ColumnScope.RuleBuilderRowContent(
    name: MutableState<String>,
    sentence: MutableState<String>,
    msg: MutableState<String>,
    entry: SnapshotStateList<Rule>,
    exit: SnapshotStateList<Rule>,
    entryAll: MutableState<Boolean>,
    exitAll: MutableState<Boolean>,
    side: MutableState<String>,
    stop: MutableState<String>,
    target: MutableState<String>,
    undo: InWindowUndo,
    pick: MutableState<Boolean>,
    adding: MutableState<Int>
) {
    // weight(1f) gives this column the height its parent column has left over, and verticalScroll
    // lets the panels scroll inside that height.
    Column(
        Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(horizontal = Ds.space.m),
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.spacedBy(Ds.space.s)
    ) {
        // Rule names are capped at 40 characters.
        DsField(name.value, { name.value = it.take(40) }, Modifier.fillMaxWidth(), "Name", singleLine = true)
        // The sentence panel gets msg and every rule field, so it can both change the rule state
        // and report through the footer's message.
        Panel(Modifier.dsSize(), padded = false) { ruleBuilderSentence(sentence, msg, entry, exit, entryAll, exitAll, side, stop, target, name) }
        // Two operand panels are built, for index 0 and index 1. Each receives both rule lists,
        // both all-flags, the undo helper and the pick/adding state, and the index tells them
        // apart.
        for (i in 0..1) { Panel(Modifier.dsSize(), padded = false) { ruleBuilderOperand(i, entry, exit, entryAll, exitAll, undo, pick, adding) } }
        Panel(Modifier.dsSize(), padded = false) { ruleBuilderOptions(side, stop, target) }
        // The trailing spacer keeps the last panel off the bottom edge when the column is scrolled
        // fully down.
        Spacer(Modifier.height(Ds.space.l))
    }
}

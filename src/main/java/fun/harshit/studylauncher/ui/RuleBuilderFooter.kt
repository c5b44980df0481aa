/*
 * Renders the bottom of the rule form: an animated status message, the undo bar, and Save and Run
 * buttons. Both buttons take the same path: snapshot the form state into a RuleSet with
 * ruleBuilderCurrent, compile it with compileRules, and either write the error into msg or hand
 * name, rule set and compiled JSON to the caller's callback. msg is shared with
 * RuleBuilderMessageText, which colours it, so the exact text written here decides how it looks.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.InWindowUndo
import `fun`.harshit.core.ds.enterTransition
import `fun`.harshit.core.ds.exitTransition
import kotlinx.serialization.json.JsonObject

/** Footer of the rule form: the compile/save message, the undo bar, and the Save / Run buttons. */
@Composable
internal fun RuleBuilderFooter(
    undo: InWindowUndo,
    msg: MutableState<String>,
    onSave: (String, RuleSet, JsonObject) -> Unit,
    onRun: (String, RuleSet, JsonObject) -> Unit,
    name: MutableState<String>,
    entry: SnapshotStateList<Rule>,
    exit: SnapshotStateList<Rule>,
    entryAll: MutableState<Boolean>,
    exitAll: MutableState<Boolean>,
    side: MutableState<String>,
    stop: MutableState<String>,
    target: MutableState<String>
) {
    Column(Modifier.fillMaxWidth().padding(horizontal = Ds.space.m).padding(bottom = Ds.space.s)) {
        // The message row only takes space while msg holds non-blank text, so clearing msg
        // collapses it with a vertical shrink.
        AnimatedVisibility(
            msg.value.isNotBlank(),
            enter = Ds.motion.enterTransition(0f, expandVertically(Ds.motion.spatialDefault())),
            exit = Ds.motion.exitTransition(shrinkVertically(Ds.motion.spatialDefault()))
        ) { RuleBuilderMessageText(msg) }
        undo.Bar()
        Row(
            Modifier.fillMaxWidth().padding(top = Ds.space.s),
            horizontalArrangement = Arrangement.spacedBy(Ds.space.s),
            verticalAlignment = Alignment.CenterVertically
        ) {
            DsButton("Save", {
                // The rule set is rebuilt from the live state lists at click time, so it always
                // reflects the latest edits.
                val cur = ruleBuilderCurrent(entry, exit, entryAll, exitAll, side, stop, target)
                val (c, err) = compileRules(name.value, cur)
                // When compileRules gives a null object, its second value is shown as the error.
                // On success msg becomes exactly "Saved.", which the message text matches to pick
                // its positive colour.
                if (c == null) { msg.value = err } else { onSave(name.value, cur, c) ; msg.value = "Saved." }
            }, style = DsButtonStyle.Ghost)
            DsButton("Run", {
                val cur = ruleBuilderCurrent(entry, exit, entryAll, exitAll, side, stop, target)
                val (c, err) = compileRules(name.value, cur)
                // Unlike Save, a successful Run leaves msg unchanged, so an earlier message stays
                // visible.
                if (c == null) { msg.value = err } else onRun(name.value, cur, c)
            }, Modifier.weight(1f), icon = DsIcons.play)
        }
    }
}

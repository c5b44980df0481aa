/*
 * Lays out the rule builder screen as one full-size column: a top bar, then the rule sentence
 * editor, then the action row. The same state holders and lists go to both the sentence editor and
 * the actions, so whatever is edited in the sentence is what the actions read when saving or
 * running. The caller owns all of this state, and this function creates none of it.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.DsCentered
import `fun`.harshit.core.ds.DsTopBar
import `fun`.harshit.core.ds.InWindowUndo
import kotlinx.serialization.json.JsonObject

/* The Rule Builder screen: a "Rule builder" header with a close action, the
   rule sentence centered in the remaining room, and the actions below it. */
@Composable
internal fun RuleBuilderBody(
        onClose: () -> Unit,
        nameState: MutableState<String>,
        sentenceState: MutableState<String>,
        msgState: MutableState<String>,
        entry: SnapshotStateList<Rule>,
        exit: SnapshotStateList<Rule>,
        entryAllState: MutableState<Boolean>,
        exitAllState: MutableState<Boolean>,
        sideState: MutableState<String>,
        stopState: MutableState<String>,
        targetState: MutableState<String>,
        undo: InWindowUndo,
        pickState: MutableState<Boolean>,
        addingState: MutableState<Int>,
        onSave: (String, RuleSet, JsonObject) -> Unit,
        onRun: (String, RuleSet, JsonObject) -> Unit,
) {
    // fillMaxSize gives the column a bounded height for the weighted block to divide, and the
    // safeDrawing padding keeps every child clear of system bars, cutouts and the keyboard.
    Column(Modifier.fillMaxSize().windowInsetsPadding(WindowInsets.safeDrawing)) {
        DsTopBar(
                "Rule builder",
                onBack = onClose,
        )
        // the sentence takes the remaining room; the actions sit below it
        DsCentered(modifier = Modifier.weight(1f)) {
            // Arguments are passed by position, and many share the type MutableState<String>, so a
            // reordered parameter list in RuleBuilderSentence would still compile but cross the
            // wrong states.
            RuleBuilderSentence(
                    nameState,
                    sentenceState,
                    msgState,
                    entry,
                    exit,
                    entryAllState,
                    exitAllState,
                    sideState,
                    stopState,
                    targetState,
                    undo,
                    pickState,
                    addingState,
            )
        }
        // This block has no weight, so it takes only its measured height, and the weighted block
        // above gets whatever height is left.
        DsCentered {
            // The actions get the save and run callbacks and the raw rule state, but not the
            // sentence, pick or adding state, which only the sentence editor uses.
            RuleBuilderActions(
                    undo,
                    msgState,
                    onSave,
                    onRun,
                    nameState,
                    entry,
                    exit,
                    entryAllState,
                    exitAllState,
                    sideState,
                    stopState,
                    targetState,
            )
        }
    }
}

/*
 * Wraps the rule builder body in a full-screen Surface coloured ink and forwards every argument to
 * it unchanged. Because the body pads itself inside this Surface, the ink background also fills
 * the area under the system bars and insets.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.InWindowUndo
import kotlinx.serialization.json.JsonObject
import `fun`.harshit.core.ds.ink

/** Background is [ink]. */
@Composable
internal fun RuleBuilderContent(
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
    // fillMaxSize makes the background cover the whole window before the body applies its inset
    // padding.
    Surface(Modifier.fillMaxSize(), color = ink) {
        // Arguments are forwarded by position, so this order must match RuleBuilderBody's
        // parameters exactly.
        RuleBuilderBody(
                onClose,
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
                onSave,
                onRun,
        )
    }
}

package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import `fun`.harshit.core.ds.rememberInWindowUndo
import kotlinx.serialization.json.JsonObject

/**
 * The rule builder screen: entry and exit rules, side, stop and target. Save and Run hand over the
 * name, the rules and their compiled spec.
 */
@Composable
internal fun RuleBuilder(
    onClose: () -> Unit,
    onSave: (String, RuleSet, JsonObject) -> Unit,
    onRun: (String, RuleSet, JsonObject) -> Unit,
) {
    val name = remember { mutableStateOf("") }
    val sentence = remember { mutableStateOf("") }
    val msg = remember { mutableStateOf("") }
    val entry = remember { mutableStateListOf<Rule>() }
    val exit = remember { mutableStateListOf<Rule>() }
    val entryAll = remember { mutableStateOf(true) }
    val exitAll = remember { mutableStateOf(false) }
    val side = remember { mutableStateOf("long") }
    val stop = remember { mutableStateOf("") }
    val target = remember { mutableStateOf("") }
    val undo = rememberInWindowUndo()
    val pick = remember { mutableStateOf(false) }
    val adding = remember { mutableStateOf(false) }
    RuleBuilderContent(onClose, name, sentence, msg, entry, exit, entryAll, exitAll, side, stop, target, undo, pick, adding, onSave, onRun)
}

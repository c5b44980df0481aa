/*
 * Compose screens for building a strategy out of blocks: an indicator library picker, numeric
 * parameter fields, Save and Run buttons, and the screen that owns the editing state.
 * StrategyBuilder creates the remembered states and the block list, and the other composables read
 * and write them. Parameter edits replace a GNode inside the SnapshotStateList rather than
 * changing it in place, which is what triggers recomposition. Save and Run both call compileGraph
 * first. Only a non-null compiled spec reaches the caller's callback; otherwise the returned
 * message is shown.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.LocalDensity
import `fun`.harshit.core.ds.rememberInWindowUndo
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsChip
import `fun`.harshit.core.ds.DsChipRow
import `fun`.harshit.core.ds.DsDecimalKb
import `fun`.harshit.core.ds.DsError
import `fun`.harshit.core.ds.DsField
import `fun`.harshit.core.ds.DsHint
import `fun`.harshit.core.ds.DsListRow
import `fun`.harshit.core.ds.DsSearchField
import `fun`.harshit.core.ds.DsShimmer
import `fun`.harshit.studylauncher.data.SrvInd
import kotlinx.serialization.json.JsonObject

/**
 * Lets the user pick an indicator from the library, filtered by category and search
 * text. Returns (indicator name, default params), each param set to its default value.
 */
@Composable
fun LibraryPickerContent(
    list: MutableState<List<SrvInd>?>,
    err: MutableState<String>,
    q: MutableState<String>,
    cat: MutableState<String?>,
    onPick: (String, Map<String, String>) -> Unit,
) {
    // A null list means the library is still loading, and the title count is left out until it
    // arrives.
    val l = list.value
    Text("Indicator library${if (l != null) " (${l.size})" else ""}", Modifier.padding(bottom = Ds.space.s), style = Ds.type.title)
    Column(verticalArrangement = Arrangement.spacedBy(Ds.space.s)) {
        if (!err.value.isBlank()) {
            DsError(err.value, title = "Library unavailable")
        }
        // The shimmer appears only while loading and with no error, so a failed load shows the
        // error alone.
        if (l == null && err.value.isBlank()) {
            DsShimmer(lines = 4)
        }
        val all = l ?: emptyList()
        // Search text is capped at 30 characters.
        DsSearchField(q.value, { q.value = it.take(30) }, Modifier.fillMaxWidth(), "Search, for example stochastic, squeeze, vwap")
        DsChipRow {
            // Category chips come from the loaded list, deduplicated and sorted. Tapping the
            // selected chip clears the filter, and tapping another chip switches to it.
            all.map { it.category }.distinct().sorted().forEach { c ->
                DsChip(c, cat.value == c, { cat.value = if (cat.value == c) null else c })
            }
        }
        // A null category passes every item. The search matches name, title and description joined
        // together, ignoring case, so "VWAP" finds "vwap".
        val shown = all.filter { s ->
            (cat.value == null || s.category == cat.value) &&
                (q.value.isBlank() || "${s.name} ${s.title} ${s.description}".contains(q.value, ignoreCase = true))
        }
        Column(Modifier.heightIn(max = 400.dp).verticalScroll(rememberScrollState())) {
            // Only the first 80 matches are drawn, which keeps the scrolling column bounded. For
            // example, 95 matches give 80 rows plus a hint for the other 15.
            shown.take(80).forEach { s ->
                key(s.name) {
                    // Long descriptions are cut to 110 characters, and a blank description gives
                    // no subtitle at all.
                    DsListRow(title = "${s.title}  ·  ${s.name}", subtitle = s.description.take(110).ifBlank { null }, onClick = {
                        // Whole-number defaults are shown without a decimal part
                        onPick(s.name, s.params.associate { it.name to (if (it.default == Math.rint(it.default)) it.default.toLong().toString() else it.default.toString()) })
                    })
                }
            }
            if (shown.size > 80) DsHint("…and ${shown.size - 80} more. Search to narrow it down.", Modifier.padding(top = Ds.space.s))
        }
    }
}

@Composable
fun StrategyBuilderButtons(
    onSave: (String, List<GNode>, JsonObject) -> Unit,
    onRun: (String, List<GNode>, JsonObject) -> Unit,
    nodes: SnapshotStateList<GNode>,
    name: MutableState<String>,
    msg: MutableState<String>,
) {
    // The list is copied with toList so the caller gets a snapshot that later edits won't change.
    // Only Save reports success, and Run leaves the message as it was.
    DsButton("Save", { val (d, m) = compileGraph(nodes, name.value); if (d == null) msg.value = m else { onSave(name.value, nodes.toList(), d); msg.value = "Saved." } }, style = DsButtonStyle.Ghost)
    DsButton("Run", { val (d, m) = compileGraph(nodes, name.value); if (d == null) msg.value = m else onRun(name.value, nodes.toList(), d) })
}

@Composable
fun StrategyParamFields(keys: List<String>, node: GNode, nodes: SnapshotStateList<GNode>) {
    keys.forEach { k ->
        val dv = node.params[k] ?: ""
        DsField(dv, { v ->
            val i = nodes.indexOfFirst { it.id == node.id }
            // Input keeps only digits, dots and minus signs, up to 8 characters, so "1e5x" becomes
            // "15".
            if (i >= 0) nodes[i] = nodes[i].with(params = node.params + (k to v.filter { ch -> ch.isDigit() || ch == '.' || ch == '-' }.take(8)))
        }, Modifier.fillMaxWidth(), k, singleLine = true, keyboardOptions = DsDecimalKb)
    }
}

/**
 * The block builder screen. Save and Run compile the graph first; a graph that does not compile
 * shows why instead.
 */
@Composable
internal fun StrategyBuilder(
    onClose: () -> Unit,
    onSave: (String, List<GNode>, JsonObject) -> Unit,
    onRun: (String, List<GNode>, JsonObject) -> Unit,
    initial: Saved? = null,
) {
    val d = LocalDensity.current.density
    val picker = remember { mutableStateOf(false) }
    // A saved strategy opened for editing starts from its blocks.
    val nodes = remember { mutableStateListOf<GNode>().also { l -> initial?.graph?.let { l.addAll(it) } } }
    val pan = remember { mutableStateOf(Offset.Zero) }
    val sel = remember { mutableStateOf<Int?>(null) }
    val name = remember { mutableStateOf(initial?.name ?: "") }
    val msg = remember { mutableStateOf("") }
    val from = remember { mutableStateOf<Pair<Int, Int>?>(null) }
    val help = remember { mutableStateOf(initial == null) }
    val undo = rememberInWindowUndo()
    val cat = remember { mutableStateOf<String?>(null) }
    // The save and run lambdas get a report callback instead of msg, and StrategyBuilderContent
    // returns a composable that is invoked at once.
    val content = StrategyBuilderContent(
        d, picker, nodes, pan, sel, onClose,
        { n, ns, report -> val (spec, m) = compileGraph(ns, n); if (spec == null) report(m) else { onSave(n, ns, spec); report("Saved.") } },
        { n, ns, report -> val (spec, m) = compileGraph(ns, n); if (spec == null) report(m) else onRun(n, ns, spec) },
        name, msg, from, help, undo, cat,
    )
    content()
}

/*
 * Shows a chip for each starter template; tapping one replaces the entire graph with that
 * template's nodes and clears the selection and any half-made wire.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import `fun`.harshit.core.ds.DsChip
import `fun`.harshit.core.ds.DsRowLabel

// ---------------- starter templates ----------------

@Composable
internal fun StarterChips(nodes: MutableList<GNode>, name: MutableState<String>, sel: MutableState<Int?>, from: MutableState<Pair<Int, Int>?>, msg: MutableState<String>) {
    DsRowLabel("Start from")
    STARTERS.forEach { s -> DsChip(s, false, { loadStarter(nodes, s, name, sel, from, msg) }) }
}

private fun loadStarter(nodes: MutableList<GNode>, s: String, name: MutableState<String>, sel: MutableState<Int?>, from: MutableState<Pair<Int, Int>?>, msg: MutableState<String>) {
    // A blank name or the default "My strategy" is replaced by the template name, so a name the
    // user typed is kept.
    nodes.clear(); nodes.addAll(starterGraph(s)); name.value = if (name.value.isBlank() || name.value == "My strategy") s else name.value
    // The message starts with "Loaded" so the status text shows it in the success colour, not as a
    // warning.
    sel.value = null; from.value = null; msg.value = "Loaded “$s”. Tap a block to change its numbers."
}

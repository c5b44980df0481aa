/*
 * Shows a chip for each block definition whose category matches the chosen one. Tapping a chip
 * adds that block to the graph, selects it and clears the category, closing the palette.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import `fun`.harshit.core.ds.DsChip
import `fun`.harshit.core.ds.DsChipRow

// ---------------- palette ----------------

@Composable
internal fun CategoryChipRow(cat: MutableState<String?>, d: Float, nodes: MutableList<GNode>, pan: MutableState<Offset>, sel: MutableState<Int?>) {
    DsChipRow { DEFS.filter { it.cat == cat.value }.forEach { def -> DsChip(def.title, false, { addNodeFromDef(nodes, def, d, pan, sel, cat) }) } }
}

private fun addNodeFromDef(nodes: MutableList<GNode>, def: NDef, d: Float, pan: MutableState<Offset>, sel: MutableState<Int?>, cat: MutableState<String?>) {
    val id = nextId(nodes)
    // The pan offset is divided by d to convert it to canvas units, and the position is staggered
    // by id; with no pan, id 7 lands at (100, 100).
    nodes.add(GNode(id, def.type, -pan.value.x / d + 40f + (id % 4) * 20f, -pan.value.y / d + 60f + (id % 5) * 20f, emptyMap(), emptyMap()))
    sel.value = id; cat.value = null
}

/*
 * Builds the editing card for the selected graph node: a title row with Copy and Delete, the
 * definition's help text, then a chip row per choice parameter and a grid of numeric fields. Copy
 * appends a shifted duplicate. Delete removes the node together with every input link pointing at
 * it, clears the from and sel states, and offers an undo that restores a snapshot of the whole
 * list. Parameter edits are handled by ChoiceParamChip and NumericParamField, which write into the
 * same list.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsAdaptiveGrid
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsChipRow
import `fun`.harshit.core.ds.DsHint
import `fun`.harshit.core.ds.DsRowLabel
import `fun`.harshit.core.ds.InWindowUndo
import `fun`.harshit.core.ds.cardBg

// Next free node id: one past the highest id in use.
internal fun nextId(nodes: List<GNode>): Int = (nodes.maxOfOrNull { it.id } ?: 0) + 1

/**
 * A null node renders nothing.
 */
internal class StrategyNodeEditor(
    private val node: GNode?,
    private val undo: InWindowUndo,
    private val nodes: SnapshotStateList<GNode>,
    private val from: MutableState<GNode?>,
    private val sel: MutableState<GNode?>,
) : @Composable (AnimatedVisibilityScope) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedVisibilityScope) {
        if (node != null) {
            val n = node
            // The definition looked up by node type supplies the title, the help text and the
            // parameter list for the card.
            val def = def(n.type)
            Column(
                modifier = Modifier.fillMaxWidth()
                    .background(cardBg)
                    .padding(Ds.space.m),
                verticalArrangement = Arrangement.spacedBy(Ds.space.s),
            ) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(Ds.space.s),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(def.title, Modifier.weight(1f), style = Ds.type.heading)
                    DsButton("Copy", onClick = {
                        if (nodes.indexOfFirst { it.id == n.id } >= 0) {
                            // Copy acts only while the node is still in the list. The duplicate
                            // gets a fresh id from nextId (ids 1, 2, 5 give 6), is offset 24 units
                            // right and down, keeps the params and starts with no inputs.
                            nodes.add(
                                GNode(
                                    nextId(nodes),
                                    n.type,
                                    n.x + 24f,
                                    n.y + 24f,
                                    n.params,
                                    emptyMap(),
                                ),
                            )
                        }
                    }, style = DsButtonStyle.Tonal)
                    // The snapshot is taken before anything is removed, so undo can restore both
                    // the node and the links that referenced it.
                    DsButton("Delete", onClick = {
                        val nodeSnapshot = nodes.toList()
                        nodes.removeAll { it.id == n.id }
                        for (i in 0 until nodes.size) {
                            val other = nodes[i]
                            // Input values are pairs whose second element is a source node id.
                            // Only nodes that referenced the deleted node are rewritten, and just
                            // those entries are dropped.
                            if (other.inputs.values.any { it.second == n.id }) {
                                nodes[i] =
                                    other.with(
                                        inputs = other.inputs.filterValues { it.second != n.id },
                                    )
                            }
                        }
                        from.value = null
                        sel.value = null
                        undo.show("Deleted ${def.title} block") {
                            // Undo replaces the entire list, so any edits made after the delete
                            // are discarded too.
                            nodes.clear()
                            nodes.addAll(nodeSnapshot)
                        }
                    }, style = DsButtonStyle.Danger)
                }
                DsHint(def.help)
                if (n.type == "lib") {
                    // For lib nodes, the cell count is the number of param keys other than "pta".
                    // The grid is drawn only when at least one such key remains.
                    val list = n.params.filterKeys { it != "pta" }.keys.toList()
                    if (list.isNotEmpty()) {
                        val pair = list
                        DsAdaptiveGrid(pair.size, Modifier, 120.dp, 4, Ds.space.s) { index ->
                        }
                    }
                }
                // Parameters are split by whether they list choices. Those with choices become
                // chip rows and the rest become numeric text fields.
                val numeric = def.params.filter { it.choices.isEmpty() }
                val choiceParams = def.params.filter { it.choices.isNotEmpty() }
                for (choiceParam in choiceParams) {
                    DsRowLabel(choiceParam.label)
                    DsChipRow(Modifier, ChoiceParamChip(choiceParam, n, nodes))
                }
                if (numeric.isNotEmpty()) {
                    // The grid has one cell per numeric parameter with a 120dp width, and
                    // NumericParamField builds each cell from its index.
                    DsAdaptiveGrid(
                        numeric.size,
                        Modifier,
                        120.dp,
                        4,
                        Ds.space.s,
                        content = NumericParamField(numeric, n, nodes),
                    )
                }
            }
        }
    }
}

/*
 * Draws one chip per choice of a single parameter definition. Tapping a chip writes that choice
 * into the node's params by replacing the node's entry in the shared snapshot list.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import `fun`.harshit.core.ds.DsChip

internal class ChoiceParamChip(
    private val def: PDef,
    private val node: GNode,
    private val nodes: SnapshotStateList<GNode>,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        for (choice in def.choices) {
            // An unset key falls back to the definition's default, so the default choice shows as
            // selected until another is picked.
            val selected = (node.params[def.key] ?: def.default) == choice
            DsChip(choice, selected, {
                val index = nodes.indexOfFirst { it.id == node.id }
                // Adding to the map overrides any existing value for the key. Assigning a new
                // element to the snapshot list is what lets Compose observe the edit.
                nodes[index] = nodes[index].with(params = node.params + (def.key to choice))
            })
        }
    }
}

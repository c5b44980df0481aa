/*
 * Supplies each cell of a grid of numeric parameter fields. The grid index selects a definition
 * from numeric, and each keystroke is filtered and written back into the node's params by
 * replacing its entry in the shared snapshot list.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.DsDecimalKb
import `fun`.harshit.core.ds.DsField

internal class NumericParamField(
    private val numeric: List<PDef>,
    private val node: GNode,
    private val nodes: SnapshotStateList<GNode>,
) : @Composable (Int) -> Unit {
    @Composable
    override fun invoke(index: Int) {
        // The index is expected to stay within numeric's bounds, since the caller sizes the grid
        // with numeric.size.
        val def = numeric.get(index)
        // The field shows the stored text, or the default when the key is unset. Edits are dropped
        // if the node is no longer in the list, because the lookup then gives -1. For example,
        // typing "ab-3.14159265" is stored as "-3.14159": letters are removed and the result is
        // cut to eight characters.
        DsField(
            value = node.params[def.key] ?: def.default,
            onValueChange = {
                val nodeIndex = nodes.indexOfFirst { it.id == node.id }
                if (nodeIndex >= 0) {
                    // Keep only digits, '.' and '-', at most 8 characters.
                    nodes[nodeIndex] =
                        nodes[nodeIndex].with(
                            params = node.params + (def.key to it.filter { ch -> ch.isDigit() || ch == '.' || ch == '-' }.take(8)),
                        )
                }
            },
            modifier = Modifier.fillMaxWidth(),
            label = def.label,
            singleLine = true,
            keyboardOptions = DsDecimalKb,
        )
    }
}

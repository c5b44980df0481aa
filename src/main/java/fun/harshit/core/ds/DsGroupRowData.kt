/*
 * Parent data that tags a group row with an optional start inset and a separator flag; it replaces
 * whatever parentData the outer modifiers produced.
 */
package `fun`.harshit.core.ds

import androidx.compose.ui.layout.ParentDataModifier
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp

class DsGroupRowData(
    val insetStart: Dp?,
    val separator: Boolean
) : ParentDataModifier {
    override fun Density.modifyParentData(parentData: Any?): Any = this@DsGroupRowData
}

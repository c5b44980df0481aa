package `fun`.harshit.core.ds

import androidx.compose.ui.layout.ParentDataModifier
import androidx.compose.ui.unit.Density

/**
 * Parent-data marker for chips; the tag itself is the parent data.
 */
object DsChipTag : ParentDataModifier {
  /**
   * The incoming parentData is ignored, so the result is always DsChipTag itself.
   */
  override fun Density.modifyParentData(parentData: Any?): Any? = DsChipTag
}

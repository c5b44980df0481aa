/*
 * Draws the header row of the collapsible "More for today" panel. It shows a title, a two-line
 * preview of the hidden item labels while collapsed, and a chevron for the open state. It only
 * reads moreOpen; its host does the toggling.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.heightIn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsIcon
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.textLo

internal class HomeContentMoreLabelLambda(
  private val more: List<String>,
  private val moreOpen: MutableState<Boolean>,
) : @Composable (ColumnScope) -> Unit {
  @Composable
  override fun invoke(scope: ColumnScope) {
    // The minimum height keeps the whole header at least one touch target tall, even when only the
    // title line is shown.
    val modifier = Modifier.heightIn(min = Ds.size.minTouch)
    val type = Ds.type
    Row(
      modifier,
      verticalAlignment = Alignment.CenterVertically,
    ) {
      // Weight 1f gives the text all the width the icon leaves, so a long preview wraps at two
      // lines instead of pushing the chevron out.
      Column(Modifier.weight(1f)) {
        Text("More for today", style = type.heading)
        // While collapsed, preview the hidden items
        if (!moreOpen.value) Text(
          more.joinToString(" · ", transform = ::moreLabel), color = textLo,
          maxLines = 2, style = type.secondary,
        )
      }
      // The icon and its content description change together with moreOpen, so "Expand" is
      // announced while collapsed and "Collapse" while open.
      DsIcon(
        if (moreOpen.value) DsIcons.chevronUp else DsIcons.chevronDown, contentDescription = if (moreOpen.value) "Collapse" else "Expand", tint = textLo)
    }
  }
}

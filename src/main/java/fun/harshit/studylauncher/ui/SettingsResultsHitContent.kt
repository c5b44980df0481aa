/*
 * Renders one search hit as a full-width row at least the design row height tall. The hit's title
 * and subtitle take the left side, and the name of the hit's page sits right-aligned above a
 * chevron.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Alignment
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsIcon
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.textHi
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.core.ds.violet

internal class SettingsResultsHitContent(private val h: SettingsHit) : @Composable (ColumnScope) -> Unit {
  @Composable
  override fun invoke(p1: ColumnScope) {
    // heightIn sets only a minimum, so a title or subtitle that wraps can still make the row
    // taller.
    Row(modifier = Modifier.fillMaxWidth().heightIn(min = Ds.size.row), verticalAlignment = Alignment.CenterVertically) {
        // Title and subtitle, spaced from the page label
        Column(modifier = Modifier.weight(weight = 1.0f).padding(end = Ds.space.s)) {
            Text(text = h.title, style = Ds.type.body, color = textHi)
            Text(text = h.sub, style = Ds.type.secondary, color = textLo)
        }
        // Page label with chevron
        Column(horizontalAlignment = Alignment.End) {
            // The label comes straight from the hit's page, whereas setting rows derive their page
            // from the setting's tab.
            Text(text = SettingsIndex.pageName(h.page), style = Ds.type.caption, color = violet)
            DsIcon(DsIcons.chevronRight, null, tint = textLo)
        }
    }
  }
}

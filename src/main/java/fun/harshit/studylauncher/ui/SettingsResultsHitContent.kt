package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.a_2
import androidx.compose.foundation.layout.c_2
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsIcon
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.textHi
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.core.ds.violet
import i0.b_2
import z.z_2

/**
 * Title and subtitle take all spare width through weight 1, so the page label and chevron stay
 * pinned at the row's end.
 */
private class SettingsResultsHitContent(private val h: SettingsHit) : @Composable (z_2) -> Unit {
  @Composable
  override fun invoke(p1: z_2) {
    Row(modifier = c_2.h(c_2.d(Modifier, 1.0f), Ds.size.row.value, 0.0f, 2), verticalAlignment = b_2.l) {
        // Title and subtitle, spaced from the page label
        Column(modifier = a_2.n(Modifier.weight(weight = 1.0f), 0.0f, 0.0f, Ds.space.s.value, 0.0f, 11)) {
            Text(text = h.title, style = Ds.type.body, color = textHi)
            Text(text = h.sub, style = Ds.type.secondary, color = textLo)
        }
        // Page label with chevron
        Column(horizontalAlignment = b_2.p) {
            // The label comes from the hit's page, not its title, so hits from one page share the
            // same text.
            Text(text = SettingsIndex.pageName(h.page), style = Ds.type.caption, color = violet)
            DsIcon(DsIcons.chevronRight, null, color = textLo)
        }
    }
  }
}

/*
 * Renders a setting search result inside a column: the setting's own row, then a line with its
 * page name and a ghost button that opens that page. Both callbacks are remembered, so
 * recomposition reuses them until bump, the query, open or the setting changes.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.studylauncher.Setting
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.ui.Alignment

internal class SettingsResultsRow(
    private val st: Setting,
    private val tick: Int,
    private val bump: () -> Unit,
    private val q: String,
    private val open: (SettingsPage, String?) -> Unit,
) : @Composable (ColumnScope) -> Unit {
  @Composable
  override fun invoke(p1: ColumnScope) {
    SettingRow(st = st, vmax = tick, changed = remember(bump) { SettingsResultsBump(bump) })
    Row(verticalAlignment = Alignment.CenterVertically) {
        // Weight 1 with fill lets the caption take the spare width, which pushes the button to the
        // row's end.
        Text(text = SettingsIndex.pageName(SettingsIndex.pageOfTab(tab = st.tab)), style = Ds.type.caption, color = textLo, modifier = Modifier.weight(weight = 1.0f, fill = true))
        DsButton(text = "Open page", onClick = remember(q, open, st) { SettingsResultsOpen(q, open, st) }, style = DsButtonStyle.Ghost)
    }
  }
}

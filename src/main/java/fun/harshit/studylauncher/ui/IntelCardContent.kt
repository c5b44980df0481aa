/*
 * Lays out a card as one column: a header row with the title and an optional badge, then an
 * optional subtitle, then the caller's content, with equal spacing between each piece that is
 * present.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.textHi
import `fun`.harshit.core.ds.textLo

@Composable
fun IntelCardContent(title: String, badge: (@Composable () -> Unit)?, sub: String?, content: @Composable ColumnScope.() -> Unit) {
    Column(verticalArrangement = Arrangement.spacedBy(Ds.space.s)) {
        Row(horizontalArrangement = Arrangement.spacedBy(Ds.space.s), verticalAlignment = Alignment.CenterVertically) {
            // Weight 1f lets the title fill whatever width the badge leaves, so the badge sits at
            // the row's end, and the heading semantics mark the title as a heading for
            // accessibility services.
            Text(title, style = Ds.type.heading, color = textHi, modifier = Modifier.weight(1f).semantics { heading() })
            if (badge != null) badge()
        }
        // A null subtitle adds no child, so spacedBy adds no gap for it.
        if (sub != null) Text(sub, style = Ds.type.secondary, color = textLo)
        content()
    }
}

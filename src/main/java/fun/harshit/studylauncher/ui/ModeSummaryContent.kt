/*
 * Shows a mode's length, followed by a DND marker when dnd is set, e.g. "45 min · DND" or just "45
 * min".
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.TextLo
import `fun`.harshit.studylauncher.Mode

@Composable
fun ModeSummaryContent(m: Mode) {
    Text(
        "${m.minutes} min${if (m.dnd) " \u00b7 DND" else ""}",
        color = TextLo, style = Ds.type.secondary.merge(Kit.tabular),
    )
}

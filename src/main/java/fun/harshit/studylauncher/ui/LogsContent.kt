/*
 * Builds column content for a strategy's log output: a hint when the strategy has no log lines,
 * otherwise the lines joined by newlines in a muted monospace caption.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontFamily
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsHint
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.studylauncher.data.PaperStrategy

@Suppress("FunctionName")
private fun LogsContent(strategy: PaperStrategy): @Composable ColumnScope.() -> Unit = {
    if (strategy.logs.isEmpty()) {
        DsHint("The strategy has printed nothing yet.")
    } else {
        // Only the first 100 entries are shown, and take returns all of them when the list is
        // shorter.
        Text(
            strategy.logs.take(100).joinToString("\n"),
            color = textLo,
            style = Ds.type.caption.copy(fontFamily = FontFamily.Monospace),
        )
    }
}

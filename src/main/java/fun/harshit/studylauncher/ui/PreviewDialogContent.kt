/*
 * Shows a block of text in a monospace, scrollable box with a Copy button underneath. The text,
 * the snack and the context are fixed when the object is built. Pressing Copy passes all three
 * held values to copyText.
 */
package `fun`.harshit.studylauncher.ui

import android.content.Context
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsSnack
import `fun`.harshit.core.ds.textHi

internal class PreviewDialogContent(
    private val snack: DsSnack,
    private val text: String,
    private val ctx: Context
) {

    /**
     * Passes the held context, snack and text to copyText, so the copied text is exactly what the
     * dialog displays.
     */
    private fun doCopy() = copyText(ctx, snack, text)

    @Composable operator fun invoke(scope: ColumnScope) {
        val body = text
        // Takes the caption style and swaps only its font family to monospace, so characters line
        // up in columns.
        val style = Ds.type.caption.copy(fontFamily = FontFamily.Monospace)
        // Width is capped at 380dp. The horizontal scroll lets long lines run past that width and
        // scroll sideways instead of wrapping. The weight leaves the button below its room.
        Column(
            modifier = with(scope) { Modifier.weight(1f, fill = false) }
                .widthIn(max = 380.dp)
                .verticalScroll(rememberScrollState())
                .horizontalScroll(rememberScrollState()),
        ) {
            Text(text = body, color = textHi, style = style)
        }
        // The button is emitted after the scrolling column in the caller's column, so it does not
        // move when the text is scrolled.
        DsButton("Copy", onClick = { doCopy() }, style = DsButtonStyle.Tonal)
    }
}

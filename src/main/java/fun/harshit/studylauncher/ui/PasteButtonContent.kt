/*
 * Adds the clipboard's text as a read-later link through the shared add function, so it gets the
 * same checks and duplicate handling as typed input.
 */
package `fun`.harshit.studylauncher.ui

import android.content.ClipboardManager
import android.content.Context

import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsSnack

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

class PasteButtonContent(
    private val snack: DsSnack,
    private val typed: MutableState<String>,
    private val ctx: Context,
    private val items: MutableState<List<String>>
) {
    @Composable
    operator fun invoke() = DsButton("From clipboard", onClick = { pasteFromClipboard(ctx, snack, typed, items) }, style = DsButtonStyle.Ghost)

    private fun pasteFromClipboard(ctx: Context, snack: DsSnack, typed: MutableState<String>, items: MutableState<List<String>>) {
        val cm = ctx.getSystemService(ClipboardManager::class.java)
        // Only the first clip item is read; an empty clipboard gives an empty string, which add
        // turns into the not-a-link message.
        val clip = cm.primaryClip?.getItemAt(0)?.text?.toString().orEmpty()
        add(snack, items, typed, clip)
        return
    }
}

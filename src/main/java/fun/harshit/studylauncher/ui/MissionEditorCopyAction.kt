/*
 * Shows the string k centred in the figure style, with a warning about where it may be kept, and a
 * tonal button that copies k to the clipboard. The copied flag belongs to the caller. A click sets
 * it to true, and on recomposition the button label changes from "Copy code" to "Copied". Nothing
 * here sets it back to false.
 */
package `fun`.harshit.studylauncher.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.textHi
import `fun`.harshit.core.ds.textLo
import z.z_2

private class MissionEditorCopyAction(
    private val k: String,
    private val ctx: Context,
    private val copied: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(host: z_2) {
        Text(
            k,
            modifier = Modifier.fillMaxWidth(),
            color = textHi,
            textAlign = TextAlign.Center,
            style = Ds.type.figure,
        )
        Text(
            "Shown once. Put it on your server and nowhere else (not in a chat, " +
                "not in notes). While the hard lock is on, the phone can only be released " +
                "by sending this key from the server, and the lock opens 20 minutes later.",
            color = textLo,
            style = Ds.type.body,
        )
        DsButton(
            if (copied.value) "Copied" else "Copy code",
            { copyReleaseCode(ctx, k, copied) },
            Modifier.fillMaxWidth(),
            DsButtonStyle.Tonal,
        )
    }

    companion object {
        /**
         * Replaces the primary clip with a plain-text clip labelled "Release code" that holds k.
         * The flag is set only after setPrimaryClip returns, so if that call throws, the label
         * does not change.
         */
        private fun copyReleaseCode(context: Context, k: String, copied: MutableState<Boolean>) {
            context.getSystemService(ClipboardManager::class.java)
                .setPrimaryClip(ClipData.newPlainText("Release code", k))
            copied.value = true
        }
    }
}

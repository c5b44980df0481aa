/*
 * Shows the clipboard text under a caption, decides whether it is a URL and whether it is a phone
 * number, and hands both flags to the chip row.
 */
package `fun`.harshit.studylauncher.ui

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsChipRow
import `fun`.harshit.core.ds.DsSnack
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.studylauncher.data.Store

@Composable
internal fun ColumnScope.SearchClipboardContent(
    clip: String,
    ctx: Context,
    onClose: () -> Unit,
    onSetQuery: (String) -> Unit,
    store: Store,
    snack: DsSnack,
) {
    // The whole text must match either an http or https scheme followed by non-space characters,
    // or dotted word labels with an optional path: "example.com/notes" passes, "hello world"
    // fails.
    val isUrl = Regex("^(https?://\\S+|[\\w-]+(\\.[\\w-]+)+(/\\S*)?)$").matches(clip)
    // A phone number has at least 8 digits and nothing but digits and "+- ()".
    // For example, "+1 (555) 010-2030" has 11 digits and passes, while "call 5550102030" fails
    // on its letters.
    val isPhone = clip.count { Character.isDigit(it) } >= 8 && clip.all { Character.isDigit(it) || it in "+- ()" }
    Text("From your clipboard", color = textLo, style = Ds.type.caption)
    // The preview is cut to 140 characters and three lines.
    Text(clip.take(140), maxLines = 3, style = Ds.type.body)
    DsChipRow(Modifier.padding(top = Ds.space.s)) {
        SearchChipsContent(isUrl, ctx, onClose, isPhone, onSetQuery, store, snack, clip)
    }
}

/*
 * Offers chips for clipboard text and runs the action behind each one. Open shows for a URL and
 * Call for a phone number. Search shows only when the text is neither, and To-do shows in every
 * case. Open and Call end by calling onClose. Search just passes the text to onSetQuery, and To-do
 * stores it and confirms with a snackbar message.
 */
package `fun`.harshit.studylauncher.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import `fun`.harshit.core.ds.DsChip
import `fun`.harshit.core.ds.DsSnack
import `fun`.harshit.studylauncher.data.Store

@Composable
internal fun SearchChipsContent(
    isUrl: Boolean,
    ctx: Context,
    onClose: () -> Unit,
    isPhone: Boolean,
    onSetQuery: (String) -> Unit,
    store: Store,
    snack: DsSnack,
    clip: String,
) {
    // Each action is rebuilt only when what it captures changes.
    if (isUrl) DsChip("Open", false, remember(ctx, onClose, clip) { { openClipAsUrl(ctx, onClose, clip) } })
    if (isPhone) DsChip("Call", false, remember(ctx, onClose, clip) { { dialClipNumber(ctx, onClose, clip) } })
    if (!(isUrl || isPhone)) DsChip("Search", false, remember(onSetQuery, clip) { { searchClipText(onSetQuery, clip) } })
    DsChip("To-do", false, remember(store, snack, clip) { { addClipAsTodo(store, snack, clip) } })
}

// Links without a scheme are opened over https.
private fun openClipAsUrl(context: Context, onClose: () -> Unit, clip: String) {
    val hasScheme = clip.startsWith("http://") || clip.startsWith("https://")
    openUrl(context, if (!hasScheme) "https://" + clip else clip)
    onClose()
}

// Only digits and '+' are handed to the dialer.
private fun dialClipNumber(context: Context, onClose: () -> Unit, clip: String) {
    // For example, "+1 (555) 010-2030" becomes "tel:+15550102030".
    val digits = clip.filter { Character.isDigit(it) || it == '+' }
    val uri = Uri.parse("tel:" + digits)
    // The new-task flag lets the dialer start from a Context that is not an Activity.
    context.startActivity(Intent(Intent.ACTION_DIAL, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    onClose()
}

private fun searchClipText(onSetQuery: (String) -> Unit, clip: String) {
    onSetQuery(clip)
}

private fun addClipAsTodo(store: Store, snack: DsSnack, clip: String) {
    store.addTodo(clip)
    snack.say("Added to to-do")
}

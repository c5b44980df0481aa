/*
 * Close-icon button for one journal entry. A tap passes that entry and the message "Entry deleted"
 * to the shared DeferredDelete and keeps no state of its own.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import `fun`.harshit.core.ds.DsIconButton
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.textLo

internal class JournalEntryDeleteIcon(
    private val removal: DeferredDelete<String>,
    private val entry: String,
)
{

    @Composable
    operator fun invoke()
    {
        DsIconButton(
            onClick = {
                removal.delete(entry, "Entry deleted")
            },
            contentDescription = "Delete entry",
            tint = textLo,
            icon = DsIcons.Close,
        )
    }
}

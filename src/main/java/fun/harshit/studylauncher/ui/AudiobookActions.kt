/*
 * Shows Pause while a download is in any phase but paused or error; otherwise it shows Resume,
 * which starts the download again from the book.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.studylauncher.data.Audiobook
import `fun`.harshit.studylauncher.data.Dl
import `fun`.harshit.studylauncher.data.MediaDl

/** Pause / resume control for a download. */
@Composable
internal fun AudiobookActions(d: Dl, b: Audiobook?, id: String) {
    when {
        d.phase != "paused" && d.phase != "error" -> DsButton(
            "Pause", { MediaDl.pause(id)  }, style = DsButtonStyle.Ghost,
        )
        // With no book to restart from, a paused or errored download shows no button.
        b != null -> DsButton(
            "Resume", { MediaDl.start(b) }, style = DsButtonStyle.Tonal,
        )
    }
}

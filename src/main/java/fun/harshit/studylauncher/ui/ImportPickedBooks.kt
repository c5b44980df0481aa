package `fun`.harshit.studylauncher.ui

import android.content.Context
import android.net.Uri
import `fun`.harshit.core.ds.DsSnack
import `fun`.harshit.studylauncher.data.BookImport
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Turn whatever book-shaped files were picked into local entries, off the main thread.
// Per-file failures are skipped; the snack reports how many books were added.
internal suspend fun importPickedBooks(
    importSnack: DsSnack,
    uris: List<Uri>,
    importCtx: Context,
) {
    val added = withContext(Dispatchers.IO) {
        // A file counts only if import_ returns non-null without throwing, so one bad file never
        // stops the rest.
        uris.count { uri -> runCatching { BookImport.import(importCtx, uri) }.getOrNull() != null }
    }
    // An empty pick also gives zero and shows the formats message.
    importSnack.say(
        if (added > 0) "Added $added book${if (added == 1) "" else "s"} to your library"
        else "Those files are not books I can open (PDF, EPUB, TXT, HTML, CBZ)",
    )
}

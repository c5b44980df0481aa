package `fun`.harshit.studylauncher.ui

import `fun`.harshit.studylauncher.data.BookFiles

/** Loads the book files for the Continue row. */
internal fun loadBookFiles() {
    // Returns Unit, so nothing from BookFiles.load is passed back.
    BookFiles.load()
}

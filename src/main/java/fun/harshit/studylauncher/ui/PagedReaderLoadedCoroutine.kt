/*
 * Loads a local book through BookDocs and returns any thrown exception as a failed Result instead
 * of throwing it.
 */
package `fun`.harshit.studylauncher.ui

import `fun`.harshit.studylauncher.data.BookDocs
import `fun`.harshit.studylauncher.data.LocalBook

private class PagedReaderLoadedCoroutine(private val local: LocalBook) {
    operator fun invoke(): Result<Any> =
        runCatching { BookDocs.load(local) }
}

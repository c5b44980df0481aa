/*
 * Closes out a reader session when its disposable effect ends. It saves the last page seen and
 * then pushes position, overall progress and the current annotations to BookSync, with the chapter
 * fixed at 0.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.State
import `fun`.harshit.studylauncher.data.Anno
import `fun`.harshit.studylauncher.data.BookSync
import `fun`.harshit.studylauncher.data.LocalBook

internal class ReaderDisposable(
            private val local: LocalBook,
            private val latest: State<Int>,
            private val overall: Float,
    private val annosNow: State<List<Anno>>,
            private val count: Int,
        ) : DisposableEffectResult {
            /**
             * The page is read from the State at disposal time, not captured earlier, so the saved
             * and pushed offset is the last page seen.
             */
            override fun dispose() {
                // Save the latest page.
                save(latest, local, count)
                // Push progress on the way out.
                BookSync.push(
                    id = local.id,
                    title = local.item.title,
                    chapter = 0,
                    off = latest.value,
                    overall = overall,
                    annos = annosNow.value,
                )
            }
        }

/*
 * Draws the reader's top bar with a title, a close action, a bookmark toggle for the current page
 * and an overflow menu. The menu entries either flip BookPrefs flags or set the shared sheet
 * value. The bookmark toggle edits the annotation list through BookAnnos and writes each returned
 * list back into the annos state.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import `fun`.harshit.core.ds.DsMenuItem
import `fun`.harshit.core.ds.DsSnack
import `fun`.harshit.studylauncher.data.Anno
import `fun`.harshit.studylauncher.data.BookAnnos
import `fun`.harshit.studylauncher.data.BookPrefs
import `fun`.harshit.studylauncher.data.LocalBook
import androidx.compose.animation.AnimatedVisibilityScope

internal class ReaderTopBarContent(
    private val local: LocalBook,
    private val onClose: () -> Unit,
    private val marked: Boolean,
    private val snack: DsSnack,
    private val comic: Boolean,
    private val sheet: MutableIntState,
    private val annos: MutableState<List<Anno>>,
    private val curPage: MutableIntState,
) {
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
    // Labels are built from the current BookPrefs values, so each entry names the state a tap will
    // switch to.
    val menu =
        buildList {
            add(
                DsMenuItem(
                    label = if (BookPrefs.immersive) "Show system bars" else "Full screen",
                    onClick = { BookPrefs.putImmersive(!BookPrefs.immersive) }
                )
            )

            // Sheet value 2 opens the same Pages sheet as the bottom bar's Pages button, and 3
            // opens Bookmarks.
            add(
                DsMenuItem(
                    label = "Pages",
                    onClick = { sheet.intValue = 2 }
                )
            )

            add(
                DsMenuItem(
                    label = "Bookmarks",
                    onClick = { sheet.intValue = 3 }
                )
            )

            // Reading direction and fit mode are only offered for comics.
            if (comic) {
                add(
                    DsMenuItem(
                        label = if (BookPrefs.rtl) "Left to right" else "Right to left (manga)",
                        onClick = { BookPrefs.putRtl(!BookPrefs.rtl) }
                    )
                )
                add(
                    DsMenuItem(
                        label = if (BookPrefs.fitWidth) "Fit whole page" else "Fit width",
                        onClick = { BookPrefs.putFitWidth(!BookPrefs.fitWidth) }
                    )
                )
            }
        }
    ReaderTopBar(
        title = local.item.title,
        onClose = onClose,
        bookmarked = marked,
        onBookmark = {
            // Toggle a page bookmark for the current page (tap again to remove).
            val existing =
                annos
                    .value
                    .filter { it.type == "bm" && it.s == curPage.intValue }
            if (existing.isNotEmpty()) {
                // Every "bm" annotation on this page is removed, not just the first. annos is
                // reassigned from each remove call, so after the loop it holds the last list
                // returned.
                for (old in existing) {
                    annos.value = BookAnnos.remove(local.id, old.id)
                }
                snack.say("Bookmark removed")
            } else {
                // The label is one-based, so page index 4 becomes "Page 5". The entry is stamped
                // with the current wall-clock time in milliseconds.
                val p = curPage.intValue
                annos.value =
                    BookAnnos.add(
                        local.id,
                        Anno(
                            BookAnnos.newId(),
                            "bm",
                            0,
                            p,
                            p + 1,
                            "Page ${p + 1}",
                            0,
                            "",
                            System.currentTimeMillis(),
                        )
                    )
                snack.say("Bookmarked")
            }
        },
        menu = menu
    )
    }
}

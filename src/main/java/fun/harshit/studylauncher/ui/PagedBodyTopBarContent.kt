/*
 * Builds the reader's top bar from the book title, a close callback, a bookmark toggle and an
 * overflow menu. The bookmark icon state comes from whether marks is non-empty, and the toggle
 * hands marks, annos and the current chapter and anchor to toggleBookmark. Menu entries switch the
 * immersive preference, set sheet to 2 or 3 to match the icon-button row, or export annotations as
 * Markdown. When MediaRepo finds an audiobook for the item, a listen entry is put in front of the
 * others.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import android.content.Context
import android.webkit.WebView

import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.DsMenuItem
import `fun`.harshit.core.ds.DsSnack
import `fun`.harshit.studylauncher.data.Anno
import `fun`.harshit.studylauncher.data.BookPrefs
import `fun`.harshit.studylauncher.data.LocalBook
import `fun`.harshit.studylauncher.data.MediaRepo
import `fun`.harshit.studylauncher.data.ReaderDoc

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import androidx.compose.animation.AnimatedVisibilityScope

internal class PagedBodyTopBarContent(
    private val local: LocalBook,
    private val onClose: () -> Unit,
    private val marks: List<Anno>,
    private val snack: DsSnack,
    private val web: Array<WebView?>,
    private val doc: ReaderDoc,
    private val ctx: Context,
    private val annos: MutableState<List<Anno>>,
    private val anchor: MutableIntState,
    private val chapter: MutableIntState,
    private val sheet: MutableIntState,
) {
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        ReaderTopBar(
            this.local.item.title,
            this.onClose,
            this.marks.isNotEmpty(),
            {
                toggleBookmark(
                    this.marks,
                    this.snack,
                    this.local,
                    this.annos,
                    this.anchor,
                    this.chapter,
                    this.web,
                )
            },
            listOf(
                DsMenuItem(
                    if (BookPrefs.immersive) "Show system bars" else "Full screen",
                    {
                        // The label above is chosen from BookPrefs.immersive when the bar is
                        // composed, while the click reads the preference afresh and writes the
                        // opposite. So a tap on "Full screen" stores true, and the next
                        // composition shows "Show system bars".
                        val immersive = BookPrefs.immersive
                        BookPrefs.putImmersive(!immersive)
                    },
                ),
                DsMenuItem(
                    "Contents",
                    { this.sheet.intValue = 2 },
                ),
                DsMenuItem(
                    "Notes and bookmarks",
                    { this.sheet.intValue = 3 },
                ),
                DsMenuItem(
                    "Export notes",
                    {
                        exportMarkdown(
                            this.local,
                            this.annos,
                            this.doc,
                            this.ctx,
                        )
                    },
                ),
            ).let { items ->
                // The audiobook entry, when there is one, comes first.
                listOfNotNull(
                    MediaRepo.audiobookFor(this.local.item)?.let { ref ->
                        DsMenuItem(
                            "Listen from here",
                            {
                                // getOrNull keeps an out-of-range chapter from throwing. With
                                // three titles and chapter 5, the title passed on is an empty
                                // string.
                                val title = this.doc.titles.getOrNull(this.chapter.intValue) ?: ""
                                // Each tap starts listenFromHere in a new coroutine on the main
                                // dispatcher, so the click handler returns at once. The chapter
                                // holder itself is passed rather than its current value, so
                                // listenFromHere reads whatever chapter is current when it runs.
                                CoroutineScope(Dispatchers.Main).launch {
                                    listenFromHere(
                                        ref,
                                        title,
                                        doc,
                                        snack,
                                        chapter,
                                    )
                                }
                            },
                            icon = DsIcons.headphones,
                        )
                    },
                ) + items
            },
        )
    }
}

/*
 * Builds the "Pages" sheet body: a height-capped adaptive grid of page thumbnails, each labelled
 * with its 1-based number. Thumbnails come from the shared pageCache when present. Otherwise they
 * are rendered on demand through the page source and stored back into the cache. Tapping a cell
 * sets the sheet state to 0 and scrolls the pager held in pagerHolder to the spread holding that
 * page, using the column count in colsHolder. The cell for the page in curPageDelegate gets a
 * violet border.
 */
package `fun`.harshit.studylauncher.ui

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.dsPressable
import `fun`.harshit.core.ds.line
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.core.ds.violet
import `fun`.harshit.studylauncher.data.LocalBook
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ImageReaderBodyContent(
    private val count: Int,
    private val local: LocalBook,
    private val src: PageSource,
    private val pagerHolder: Array<PagerState?>,
    private val scope: CoroutineScope,
    private val colsHolder: IntArray,
    private val filter: ColorFilter?,
    private val sheetDelegate: MutableIntState,
    private val curPageDelegate: MutableIntState,
) {
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        // The grid is capped at 60% of the screen height, so an 800dp-tall screen gives a maximum
        // of 480dp. This float becomes a Dp through .dp below.
        val screenHeight: Float =
            LocalConfiguration.current.screenHeightDp * 0.6f
        val title: TextStyle = Ds.type.title
        val space: Dp = Ds.space.s
        Text(
            text = "Pages",
            modifier = Modifier.padding(bottom = space),
            style = title,
        )
        // Adaptive columns are each at least twice the design row size wide, so the column count
        // follows the available width.
        LazyVerticalGrid(
            columns = GridCells.Adaptive(Ds.size.row * 2),
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(max = screenHeight.dp),
            verticalArrangement = Arrangement.spacedBy(space),
            horizontalArrangement = Arrangement.spacedBy(space),
        ) {
            // Using the page index as the key keeps each cell's produced state tied to its page
            // when the grid scrolls.
            items(count = count, key = { it }) { i: Int ->

                val keyKey: String = "${local.id}#$i@thumb"

                // Renders the thumbnail once and keeps it in the shared page cache.
                val bm: Bitmap? = produceState<Bitmap?>(initialValue = pageCache[keyKey], key1 = keyKey) {
                    // On a cache hit the initial value is already the bitmap, so no render
                    // happens.
                    if (value != null) return@produceState
                    val b: Bitmap? = src.render(i, 240)
                    // A null render is not cached, so the page is rendered again the next time its
                    // cell enters composition.
                    if (b != null) {
                        pageCache.put(keyKey, b)
                    }
                    value = b
                }.value
                // sheetDelegate is not a remember key; it is a state object read only when the
                // click runs.
                val onClick: () -> Unit = remember(i, pagerHolder, scope, colsHolder) {
                    {
                        sheetDelegate.intValue = 0
                        // If no pager is held yet, the click only changes the sheet state.
                        // Otherwise it scrolls in the given scope, and the pager page is the page
                        // index divided by colsHolder[0]. For example, page 7 with 2 columns
                        // scrolls to pager page 3.
                        pagerHolder[0]?.let { pager ->
                            scope.launch {
                                pager.scrollToPage(i / colsHolder[0])
                            }
                        }
                    }
                }
                Column(
                    modifier = Modifier.dsPressable(
                        onClick = onClick,
                        shape = Ds.shape.small,
                        pressedScale = 0.97f,
                    ),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // An aspect ratio of 0.72 is width over height, so a 100dp-wide cell is about
                    // 139dp tall. The background fills it while no bitmap is shown.
                    val frame: Modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(0.72f)
                        .background(line, Ds.shape.small)
                    Box(
                        modifier = if (i == curPageDelegate.intValue) {
                            frame.border(Ds.border.strong, violet, Ds.shape.small)
                        } else {
                            frame
                        },
                        contentAlignment = Alignment.Center,
                    ) {
                        // While rendering is pending or has failed, only the empty framed
                        // background is visible.
                        if (bm != null) {
                            // ContentScale.Crop fills the frame and trims whatever overflows the
                            // 0.72 ratio. The optional filter applies the reader's color filter to
                            // thumbnails too.
                            Image(
                                bitmap = bm.asImageBitmap(),
                                contentDescription = "Page ${i + 1}",
                                modifier = Modifier.fillMaxSize(),
                                contentScale = ContentScale.Crop,
                                colorFilter = filter,
                            )
                        }
                    }
                    // The label is the 1-based page number in the tabular caption style.
                    Text(
                        text = (i + 1).toString(),
                        color = textLo,
                        style = Ds.type.caption.merge(Kit.tabular),
                    )
                }
            }
        }
    }
}

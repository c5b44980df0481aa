/*
 * Lists the addable tiles as rows under a heading inside a column. Each row shows the tile's
 * title, its gallery text and its icon. Clicking a row hands the tile to onAdd.
 */
package `fun`.harshit.studylauncher.ui.home2

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsListRow
import `fun`.harshit.core.ds.footnote
import `fun`.harshit.core.ds.textHi
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.core.ds.title3

// Gallery: the tiles not yet on home. Tapping one adds it to the grid.
internal class TileGallery1(
    private val options: List<Tile>,
    private val onAdd: (Tile) -> Unit,
    private val onClose: () -> Unit,
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(scope: ColumnScope) {
        Text(
            "Add a tile",
            style = Ds.type.title3,
            color = textHi,
            modifier = Modifier.padding(bottom = Ds.space.s),
        )
        // With no options, only the heading and this note appear, because the loop below draws
        // nothing.
        if (options.isEmpty()) {
            Text(
                "Every tile is already on your home.",
                style = Ds.type.footnote,
                color = textLo,
            )
        }
        options.forEach { tile ->
            val title2 = tile.title
            val gallery2 = tile.gallery
            // options is the list given at construction, so adding the last remaining tile (size
            // 1) also calls onClose. With two or more options, the gallery stays open.
            DsListRow(
                title = title2,
                subtitle = gallery2,
                leading = { TileGalleryIcon(tile)() },
                onClick = {
                    onAdd(tile)
                    if (options.size <= 1) onClose()
                },
            )
        }
    }
}

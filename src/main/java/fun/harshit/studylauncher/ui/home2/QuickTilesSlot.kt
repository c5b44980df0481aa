/*
 * Fills one lazy-list item with the quick entry tiles, passing each tile's icon, text and action,
 * along with onClose, to QuickTiles.
 */
package `fun`.harshit.studylauncher.ui.home2

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector

// the quick entry tiles
internal class QuickTilesSlot(private val quick: List<Triple<ImageVector, String, () -> Unit>>, private val onClose: () -> Unit) {
    @Composable
    operator fun invoke(scope: LazyItemScope) { QuickTiles(quick, onClose) }
}

/*
 * Draws a tile's gallery icon, tinted violet and with no content description, as a gallery row's
 * leading icon.
 */
package `fun`.harshit.studylauncher.ui.home2

import androidx.compose.runtime.Composable
import `fun`.harshit.core.ds.DsIcon
import `fun`.harshit.core.ds.violet

internal class TileGalleryIcon(private val tile: Tile) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        DsIcon(
            galleryIcon(tile),
            null,
            tint = violet,
        )
    }
}

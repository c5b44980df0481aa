/*
 * Lays out composable tiles as a grid that adapts to the available width. It derives how many
 * cells of at least minCell fit, using the design-system medium spacing as the gap. It then splits
 * the tiles into rows of equally weighted cells.
 */
package `fun`.harshit.studylauncher.ui

import `fun`.harshit.core.ds.Ds
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun StatRow(tiles: List<@Composable (Modifier) -> Unit>, modifier: Modifier = Modifier, minCell: Dp = 96.dp) {
    BoxWithConstraints(modifier.fillMaxWidth()) {
        val gap = Ds.space.m
        // Adding one gap to the width accounts for n cells having only n-1 gaps between them.
        // Clamping to 1..tiles.size keeps the later modulo and chunking valid even for an empty
        // list.
        val count = ((maxWidth + gap) / (minCell + gap)).toInt()
            .coerceIn(1, tiles.size.coerceAtLeast(1))
        // Avoid leaving a single tile alone on the last row.
        val cols = if (tiles.size % count == 1 && count > 2 && tiles.size > count) count - 1 else count
        Column(verticalArrangement = Arrangement.spacedBy(gap), horizontalAlignment = Alignment.CenterHorizontally) {
            tiles.chunked(cols).forEach { rowTiles ->
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(gap), verticalAlignment = Alignment.Top) {
                    rowTiles.forEach { t -> t(Modifier.weight(1f, fill = true)) }
                    // Empty weighted spacers pad a short final row so its tiles keep the same
                    // width as tiles in full rows.
                    repeat(cols - rowTiles.size) { Spacer(Modifier.weight(1f, fill = true)) }
                }
            }
        }
    }
}

/*
 * Lays out a quick-launch grid of app slots that always ends with a "More" tile opening My apps.
 * The column count comes from the available width, and the row count comes from the tile height.
 * The list is cut to fill every cell except one, and the plus marker takes that last cell. When
 * there are few slots, the column count shrinks so that the rows come out balanced. Reading the
 * shared update set here makes the grid recompose whenever that set changes.
 */
package `fun`.harshit.studylauncher.ui.home2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.studylauncher.data.AppInfo

/** Quick-launch grid: one [AppSlot] per app, ending with the "My apps" plus tile. */
internal class AppsTileContent(
    private val size: TileSize,
    private val list: List<AppInfo>,
    private val data: H2Data,
    private val actions: H2Actions,
    private val updates: State<Set<String>>,
) : @Composable (BoxWithConstraintsScope) -> Unit {

    @Composable
    override fun invoke(scope: BoxWithConstraintsScope) {
        val cellW = Ds.size.appIcon + Ds.space.m
        // Cells are icon width plus spacing, and at least 3 columns are used even when the width
        // fits fewer.
        var cols = (scope.maxWidth / cellW).toInt().coerceAtLeast(3)
        val rows = size.h.coerceAtLeast(1)
        // One cell is held back for the plus tile, and at least one app is always shown.
        val total = (cols * rows - 1).coerceAtLeast(1)
        val qs = list.take(total)
        Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.SpaceEvenly) {
            // App slots followed by the "+" marker for the "My apps" tile.
            val slots = qs.map<AppInfo, Any> { it } + "+"
            // Columns are rebalanced over the rows actually used. For example, with 5 columns, 2
            // rows and 6 apps there are 7 slots, which gives 2 rows and 4 columns, so the rows
            // hold 4 and 3. With 2 apps there are 3 slots in 1 row of 3.
            val rowCount = ((slots.size + cols - 1) / cols).coerceIn(1, rows)
            val colsNeeded = (slots.size + rowCount - 1) / rowCount
            if (colsNeeded <= cols) {
                cols = colsNeeded
            }
            // Items are matched by type: AppInfo entries become app slots, and anything else (only
            // "+") becomes the My apps tile.
            for (chunk in slots.chunked(cols)) {
                Row(
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    for (slot in chunk) {
                        if (slot is AppInfo) {
                            AppSlot(slot, data, actions, updates.value, Modifier.width(cellW))
                        } else {
                            H2IconTile(
                                H2Icons.plus,
                                "My apps: install and update",
                                actions.onMyApps,
                                Modifier.width(cellW),
                                showLabel = false,
                                badgeCount = 0,
                                tint = textLo,
                                caption = "More",
                            )
                        }
                    }
                    // Pads a short row with cols minus chunk.size spacers, so SpaceBetween keeps
                    // its cells lined up with the full rows above.
                    for (i in cols downTo chunk.size + 1) {
                        Spacer(Modifier.width(cellW))
                    }
                }
            }
        }
    }
}

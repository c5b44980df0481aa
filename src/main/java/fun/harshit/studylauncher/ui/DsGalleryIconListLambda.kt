/*
 * Builds a composable lambda that emits one icon-and-name cell per entry of the given list, in
 * list order; an empty list emits nothing. The cells are siblings with no container of their own,
 * so the caller's layout decides how they wrap or line up.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsIcon
import `fun`.harshit.core.ds.TextLo

/**
 * Icon gallery cells for the given set: each icon above its name.
 */
internal fun DsGalleryIconListLambda(
    set: List<Pair<String, ImageVector>>,
): @Composable () -> Unit = {
    for ((name, slot) in set) {
        // A fixed 72.dp width keeps every cell the same size whatever the name's length.
        Column(
            modifier = Modifier.width(72.dp).padding(vertical = Ds.space.xs),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            DsIcon(slot, name)
            // maxLines = 1 keeps a long name from growing the cell's height.
            Text(
                name,
                color = TextLo,
                maxLines = 1,
                style = Ds.type.caption,
            )
        }
    }
}

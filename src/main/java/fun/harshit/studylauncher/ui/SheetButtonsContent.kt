/*
 * Shows three icon buttons that open reader sheets by writing to a shared sheet value: 2 for
 * Pages, 3 for Bookmarks and 1 for reader settings. The same values are used by the top bar menu.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import `fun`.harshit.core.ds.DsIconButton
import `fun`.harshit.core.ds.DsIcons
import androidx.compose.foundation.layout.RowScope

internal class SheetButtonsContent(
    private val sheet: MutableIntState,
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        DsIconButton(
            onClick = { sheet.intValue = 2 },
            contentDescription = "Pages",
            icon = DsIcons.Menu
        )
        DsIconButton(
            onClick = { sheet.intValue = 3 },
            contentDescription = "Bookmarks",
            icon = DsIcons.Star
        )
        DsIconButton(
            onClick = { sheet.intValue = 1 },
            contentDescription = "Reader settings",
            icon = DsIcons.Settings
        )
    }
}

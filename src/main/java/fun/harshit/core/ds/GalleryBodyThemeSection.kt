/*
 * Fills the theme picker sheet with a Cancel/Done header and two theme rows. Every control only
 * sets sheet to false, and the dark flag read through Look picks the checked row.
 */
package `fun`.harshit.core.ds

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/** Theme picker sheet body; the current theme's row carries a check mark. */
@Composable
internal fun ColumnScope.GalleryBodyThemeSection(
    sheet: MutableState<Boolean>,
) {
    val look = Look
    DsSheetHeader(
        title = "Theme",
        onCancel = { sheet.value = false },
        onDone = { sheet.value = false },
    )
    DsInsetGroup {
        // The two conditions are opposite, so exactly one row gets the check and the other passes
        // null.
        DsGroupRow(
            title = "Clarity Light",
            trailing = if (!look.p.dark) {
                { Text("✓", color = MaterialTheme.colorScheme.primary) }
            } else null,
            onClick = { sheet.value = false },
        )
        DsGroupRow(
            title = "Clarity Dark",
            trailing = if (look.p.dark) {
                { Text("✓", color = MaterialTheme.colorScheme.primary) }
            } else null,
            onClick = { sheet.value = false },
        )
    }
}

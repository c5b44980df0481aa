/*
 * Wraps sheet content in a full-width column with fixed side and bottom spacing plus system-bar
 * and keyboard insets, so callers supply only the rows.
 */
package `fun`.harshit.core.ds

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Sheet body: a full-width padded column, inset for the system bars, hosting the caller's content.
 */
@Composable
fun ClaritySheetLambda(content: @Composable ColumnScope.() -> Unit) {
    // The paddings stack in order, so the bottom gets Ds.space.xl and then the navigation bar
    // inset, and the keyboard inset adds only what exceeds the bars.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = Ds.space.l)
            .padding(bottom = Ds.space.xl)
            .navigationBarsPadding()
            .imePadding(),
    ) {
        // Runs in ColumnScope, so the caller's children stack vertically inside the padded area.
        content()
    }
}

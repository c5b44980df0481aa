package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

/** Renders the panel content in the scope of its enclosing column. */
private class HomePanelColumnLambda(
    private val content: @Composable (ColumnScope) -> Unit,
    private val column: ColumnScope,
) {
    @Composable
    operator fun invoke() {
        // Passing the column lets content use ColumnScope modifiers such as weight.
        content(column)
    }
}

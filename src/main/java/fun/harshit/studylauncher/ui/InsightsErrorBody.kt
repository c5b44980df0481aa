/*
 * Shows the error message e through the design-system DsError component.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import `fun`.harshit.core.ds.DsError

/** Error state. */
class InsightsErrorBody(
    private val e: String
) {
    @Composable
    operator fun invoke(scope: androidx.compose.foundation.layout.ColumnScope) {
        DsError(e)
    }
}

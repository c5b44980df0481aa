/*
 * Wraps the activity heatmap for ins.activity as column content for the caller to run.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import `fun`.harshit.studylauncher.data.InsightsState

internal fun insightsItems8Content(
    ins: InsightsState,
): @Composable ColumnScope.() -> Unit = {
    Heatmap(ins.activity)
}

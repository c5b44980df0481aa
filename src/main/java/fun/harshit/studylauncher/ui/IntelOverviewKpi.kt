/*
 * Shows the KPI grid as a lazy list item inside a Box that applies the dimmed modifier.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import kotlinx.serialization.json.JsonObject

internal class IntelOverviewKpi(
    private val dimmed: Modifier,
    private val sum: JsonObject,
    private val base: JsonObject,
) {
    @Composable
    fun invoke(scope: LazyItemScope) {
        Box(dimmed) {
            // Both JSON objects pass through to KpiGrid unchanged; this class only adds the dimmed
            // wrapper.
            KpiGrid(sum, base)
        }
    }
}

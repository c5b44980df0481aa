/*
 * Renders the KPI tile at grid index i, spreading its three strings into Kpi and stretching it to
 * the cell width.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** Grid cell: one KPI tile of the predictability panel. */
internal class PredictabilityItemLambda(private val kpis: List<Triple<String, String, String>>) {

    @Composable
    operator fun invoke(i: Int) {
        // An index outside kpis throws IndexOutOfBoundsException.
        val k = kpis[i]
        Kpi(
            k.first,
            k.second,
            k.third,
            Modifier.fillMaxWidth(),
        )
    }
}

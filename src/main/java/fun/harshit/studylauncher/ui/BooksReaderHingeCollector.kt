/*
 * Collects window layout updates, picks out one fold and publishes its width in dp to shared
 * Compose state. Readers of hinge see each new value on their next recomposition.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Density
import androidx.window.layout.FoldingFeature
import androidx.window.layout.WindowLayoutInfo
import kotlinx.coroutines.flow.FlowCollector

internal class BooksReaderHingeCollector(
    private val density: Density,
    private val hinge: MutableState<Float?>,
) : FlowCollector<WindowLayoutInfo> {
    // Stores the width of the first vertical separating fold, or null when there is none.
    override suspend fun emit(value: WindowLayoutInfo) {
        val bar = value.displayFeatures.filterIsInstance<FoldingFeature>().firstOrNull { x ->
            x.isSeparating && x.orientation == FoldingFeature.Orientation.VERTICAL
        }
        // bounds are in pixels, and toDp divides by density, so a 84 px fold at density 2.0 stores
        // 42f.
        hinge.value = bar?.let { with(density) { it.bounds.width().toDp().value } }
    }
}

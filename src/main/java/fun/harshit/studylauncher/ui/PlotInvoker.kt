package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState

/**
 * Holds every plot input, so renderPlot runs later with only the scope supplied, which is passed
 * last.
 */
internal class PlotInvoker(
    val firstRef: kotlin.jvm.internal.C_2,
    val secondRef: kotlin.jvm.internal.C_2,
    val xAxis: P0.S_2,
    val yAxis: P0.W_2,
    val fixedScale: kotlin.Boolean,
    val minY: kotlin.Double,
    val maxY: kotlin.Double,
    val points: List<*>,
    val bars: kotlin.collections.ArrayList<*>,
    val title: kotlin.String,
    val visible: kotlin.Boolean,
    val zoom: MutableFloatState,
    val selected: MutableState<*>
) : (r0.f_2) -> kotlin.Any? {
    override fun invoke(scope: r0.f_2): kotlin.Any? =
        renderPlot(firstRef, secondRef, xAxis, yAxis, fixedScale, minY, maxY, points, bars, title, visible, zoom, selected, scope)
}

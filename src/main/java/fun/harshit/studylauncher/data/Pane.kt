package `fun`.harshit.studylauncher.data

/**
 * An indicator pane under the chart: lines, an optional histogram ([hist], one value per candle),
 * dashed guide [levels], and a fixed range when [lo] / [hi] are set.
 */
class Pane(
    val title: String,
    val lines: List<Line>,
    val hist: DoubleArray? = null,
    val levels: List<Double> = emptyList(),
    val lo: Double? = null,
    val hi: Double? = null,
)

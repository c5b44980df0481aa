package `fun`.harshit.studylauncher.data

/** A time series: times [t] (epoch ms) matching values [v]. */
data class PaperSeries(val t: List<Long>, val v: List<Double>) {
    val size: Int get() = v.size
}

package `fun`.harshit.studylauncher.ui

/** Maps column indexes and prices to positions in the plot area. */
internal class Geo(
    val w: Float, val top: Float, val plotH: Float,
    val from: Int, val m: Int, val hi: Double, val lo: Double
) {
    val cw = w / m
    /**
     * Each x is a column centre: with w=300 and m=10, cw=30, so x(from)=15.
     */
    fun x(i: Int) = (i - from).toFloat() * cw + cw / 2
    /**
     * p=hi maps to top and p=lo maps to top+plotH; if hi equals lo, the result is not finite.
     */
    fun y(p: Double): Float = top + ((hi - p) / (hi - lo) * plotH).toFloat()
}

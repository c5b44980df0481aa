package `fun`.harshit.studylauncher.ui

/**
 * Index selects one of four calls on owner. Any index above 2 falls to resetPanDelta.
 */
internal class CandleChartSupplier(val owner: kotlin.jvm.internal.D_2, val index: Int) : () -> Any? {
    override fun invoke(): Any? =
        when (index) {
            0 -> `DsExtraPaperKt$PaperCandleChart$8$1`.zeroRemainder(owner)
            1 -> `DsExtraPaperKt$PaperCandleChart$8$1`.clearRemainder(owner)
            2 -> `MarketsKt$CandleChart$6$1`.resetPanOffset(owner)
            else -> `MarketsKt$CandleChart$6$1`.resetPanDelta(owner)
        }
}

package `fun`.harshit.studylauncher.ui

/**
 * Index selects one of four calls on owner. Any index above 2 falls to resetPanDelta.
 */
internal class CandleChartSupplier(val owner: kotlin.jvm.internal.Ref.FloatRef, val index: Int) : () -> Any? {
    // Each of the four calls (zeroRemainder, clearRemainder, resetPanOffset, resetPanDelta) drops
    // the drag remainder kept in owner.
    override fun invoke(): Any? {
        owner.element = 0f
        return Unit
    }
}
